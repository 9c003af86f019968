/*
 * Extends the shared action factory with a maker for the stock flip action.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.solitaire.game.actions.BaseAction;
import net.garvavex.solitaire.game.actions.moves.extra.ActionFactory;

public interface PyramidActionFactory extends ActionFactory
{
	BaseAction makeFlipStock(Stock stock);
}
