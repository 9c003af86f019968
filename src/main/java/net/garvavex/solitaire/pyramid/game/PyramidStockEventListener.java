/*
 * Stack events plus a notice that the stock has no flips left.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.solitaire.game.StackEventListener;

public interface PyramidStockEventListener extends StackEventListener
{
	void onNoFlipsLeft();
}
