/*
 * Builds animated card actions through its base class, given a move speed and card spacing, and
 * makes stock flips as flip actions bound to the shared game context.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.solitaire.game.actions.BaseAction;
import net.garvavex.solitaire.game.actions.moves.extra.AnimatedActionFactory;

public class PyramidAnimatedActionFactory extends AnimatedActionFactory implements PyramidActionFactory
{
	private final PyramidGameContext m_gameContext;
	
	public PyramidAnimatedActionFactory(PyramidGameContext gameContext, int cardMoveSpeed, int cardSpacing)
	{
		super(cardMoveSpeed, cardSpacing);
		
		m_gameContext = gameContext;
	}

	@Override
	public BaseAction makeFlipStock(Stock stock)
	{
		return new FlipStockAction(stock, m_gameContext);
	}
}
