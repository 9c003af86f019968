/*
 * Builds non-animated card actions through its base class and makes stock flips as flip actions
 * bound to the shared game context.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.solitaire.game.actions.BaseAction;
import net.garvavex.solitaire.game.actions.moves.extra.SimpleActionFactory;

public class PyramidSimpleActionFactory extends SimpleActionFactory implements PyramidActionFactory
{
	private final PyramidGameContext m_gameContext; 
	
	public PyramidSimpleActionFactory(PyramidGameContext gameContext)
	{
		m_gameContext = gameContext;
	}

	@Override
	public BaseAction makeFlipStock(Stock stock)
	{
		return new FlipStockAction(stock, m_gameContext);
	}
}
