/*
 * Implements the TriPeaks stock, drawn as a row of card backs fanned across its bounds. A released
 * single tap on the top card's rectangle queues one composite action. That action resets the
 * removal streak and moves the top card onto the waste, so undo reverses both together. It never
 * shows a highlight, and setting one has no effect.
 */
package net.garvavex.solitaire.tripeaks;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.actions.ActionManager;
import net.garvavex.solitaire.game.actions.CompositeActionBuilder;
import net.garvavex.solitaire.pyramid.BasePyramidStack;

public final class Stock extends BasePyramidStack {
    public Waste getWaste() {
        return m_waste;
    }

    public int getMaxCards() {
        return m_maxCards;
    }

    public boolean getHighlight() {
        return false;
    }

    public void setHighlight(boolean value) {
    }

    public Rectangle getCardRectangle(int index) {
        // Card index i is placed i spacings to the right of the stack's left edge, at full card
        // size.
        return new Rectangle(m_rect.X + getCardSpacing() * index, m_rect.Y, CardHelper.Instance.getCardWidth(), CardHelper.Instance.getCardHeight());
    }

    private int getCardSpacing() {
        // Spreads m_maxCards cards so the last one ends at the right edge. For example, a width of
        // 400, a card width of 100 and 24 cards give 300 / 23 = 13 px per card.
        return (getBounds().Width - CardHelper.Instance.getCardWidth()) / (m_maxCards - 1);
    }

    private final int m_maxCards;
    private final TriPeaks m_game;
    private final Waste m_waste;

    public Stock(TriPeaks game, Waste waste, int maxCards) {
        m_game = game;
        m_waste = waste;
        m_maxCards = maxCards;
    }

    public boolean canDraw() {
        return true;
    }

    public Rectangle draw(Object canvas) {
        int x = m_rect.X;
        int spacing = getCardSpacing();
        for (int i = 0; i < m_cards.size(); i++) {
            // Every stock card is drawn as a back, so the stock's values are never shown.
            CardHelper.Instance.drawCard(CardHelper.BACK_BEACH, canvas, x, m_rect.Y);
            x += spacing;
        }

        return m_rect;
    }

    public boolean touch(int x, int y, boolean up, boolean doubleTapped) {
        if (up && !doubleTapped && m_cards.size() != 0) {
            CardSlot cardSlot = getTop();
            // Only a tap inside the top slot's rectangle counts; taps on cards lower in the fan
            // are ignored.
            if (cardSlot.getRectangle().contains(x, y)) {
                moveCardToWaste(cardSlot);
            }
        }

        return false;
    }

    private void moveCardToWaste(CardSlot ignoredCardSlot) {
        CompositeActionBuilder builder = new CompositeActionBuilder();
        // The streak reset is added before the move, and both go into one composite action on the
        // undo stack.
        builder.add(new ResetCardsRemovedInARowAction(m_game.getGameContext()));
        builder.add(m_game.getActionFactory().makeSimpleMove(getTop(), m_waste.getTop()));
        ActionManager.getInstance().add(builder.getResult());
    }
}
