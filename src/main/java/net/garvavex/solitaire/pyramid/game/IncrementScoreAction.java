/*
 * Adds a fixed number of points to the score as an undoable step, saving the score when redo
 * starts.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.solitaire.game.actions.BaseAction;

public class IncrementScoreAction extends BaseAction
{
	private int m_score;
	
	private final PyramidGameContext m_gameContext;
	private final int m_points;
	
	public IncrementScoreAction(PyramidGameContext gameContext, int points)
	{
		m_gameContext = gameContext;
		m_points = points;
	}
	
	@Override
	protected void doStartRedo()
	{
		m_score = m_gameContext.getScore();
	}

	@Override
	protected void doStartUndo()
	{
	}

	@Override
	protected void doFinishRedo()
	{
		m_gameContext.incrementScore(m_points);
	}

	@Override
	protected void doFinishUndo()
	{
		// Restoring the saved score also drops any other score change made after the snapshot.
		m_gameContext.setScore(m_score);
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
