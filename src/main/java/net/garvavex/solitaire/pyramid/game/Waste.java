/*
 * Implements the Pyramid waste pile. It draws its top card with an optional highlight, or an
 * empty-waste marker when it has no cards. A single released tap on a non-empty waste goes to the
 * shared card-slot handling, with the touch offset measured from the pile's corner. Double taps
 * are ignored, unlike on the stock.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.pyramid.BasePyramidStack;

public final class Waste extends BasePyramidStack {
    public boolean getHighlight() {
        return m_highlight;
    }

    public void setHighlight(boolean value) {
        m_highlight = value;
    }

    private boolean m_highlight;

    public Waste() {
    }

    public boolean canDraw() {
        return true;
    }

    public Rectangle draw(Object canvas) {
        if (m_cards.size() == 0) {
            // An empty waste still draws a marker at its rectangle, so the slot stays visible.
            CardHelper.Instance.drawCard(CardHelper.SPECIAL_PYRAMID_EMPTY_WASTE, canvas, m_rect.X, m_rect.Y);
        } else {
            CardHelper.Instance.drawCard(getCardAt(m_cards.size() - 1), canvas, m_rect.X, m_rect.Y);

            if (getHighlight()) {
                CardHelper.Instance.drawCard(CardHelper.SPECIAL_HIGHLIGHT, canvas, m_rect.X, m_rect.Y);
            }
        }

        return m_rect;
    }

    public boolean touch(int x, int y, boolean up, boolean doubleTapped) {
        // All three conditions must hold: a release, no double tap, and at least one card. Every
        // other touch does nothing and returns false.
        if (up && !doubleTapped && m_cards.size() != 0) {
            CardSlot cardSlot = getTop();
            Point touchOffset = new Point(x - m_rect.X, y - m_rect.Y);
            onCardSlotTouched(cardSlot, up, doubleTapped, touchOffset);
        }

        return false;
    }
}
