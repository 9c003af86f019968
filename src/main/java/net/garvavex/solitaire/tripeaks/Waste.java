/*
 * Tri-peaks waste pile on the pyramid stack base: it paints only its last card, or an empty-waste
 * placeholder, through the shared CardHelper.Instance. It never reports a highlight and leaves
 * touches alone.
 */
package net.garvavex.solitaire.tripeaks;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.pyramid.BasePyramidStack;

public final class Waste extends BasePyramidStack {

	@Override
	public boolean getHighlight() {
		return false;
	}
	
	@Override
	public void setHighlight(boolean value) {
	}

	@Override
	public boolean canDraw() {
		return true;
	}
	
	// Shows the empty waste placeholder when no cards are left, otherwise the top card
	@Override
	public Rectangle draw(Object canvas) {
		if (m_cards.size() == 0) {
			CardHelper.Instance.drawCard(CardHelper.SPECIAL_PYRAMID_EMPTY_WASTE, canvas, m_rect.X, m_rect.Y);
		} else {
			CardHelper.Instance.drawCard(getCardAt(m_cards.size() - 1), canvas, m_rect.X, m_rect.Y);
		}
		return m_rect;
	}
	
	@Override
	public boolean touch(int x, int y, boolean up, boolean twice) {
		// Returning false leaves every touch unhandled by this pile.
		return false;
	}
}
