/*
 * Adds one to the removed-cards count as an undoable step, saving the count when redo starts.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.solitaire.game.actions.BaseAction;

public class IncrementCardsRemovedAction extends BaseAction
{
	private int m_cardsRemoved;
	
	private final PyramidGameContext m_gameContext;
	
	public IncrementCardsRemovedAction(PyramidGameContext gameContext)
	{
		m_gameContext = gameContext;
	}
	
	@Override
	protected void doStartRedo()
	{
		m_cardsRemoved = m_gameContext.getCardsRemoved();
	}

	@Override
	protected void doStartUndo()
	{
	}

	@Override
	protected void doFinishRedo()
	{
		// Writes snapshot plus one rather than adding to the live count, so undo back to the
		// snapshot is exact.
		m_gameContext.setCardsRemoved(m_cardsRemoved + 1);
	}

	@Override
	protected void doFinishUndo()
	{
		m_gameContext.setCardsRemoved(m_cardsRemoved);
	}

	@Override
	protected boolean doProcessRedo(long delta)
	{
		return true;
	}

	@Override
	protected boolean doProcessUndo(long delta)
	{
		return true;
	}
}
