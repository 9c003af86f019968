/*
 * Implements the draw pile for the Pyramid game. It draws its top card, or a flip or no-flip
 * marker when empty, with an optional highlight over the card. A released touch on a non-empty
 * stock goes to the shared card-slot handling, or on a double tap queues a move of the top card
 * onto the waste. A released touch on an empty stock queues a flip action while flips remain, and
 * otherwise tells the game that none are left. The number of flips left is stored in the base
 * stack's current-card field when the cards are saved as a string, and read back from it on load.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.BaseStack;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.actions.ActionManager;
import net.garvavex.solitaire.pyramid.BasePyramidStack;

public final class Stock extends BasePyramidStack {
    public boolean getHighlight() {
        return m_highlight;
    }

    public void setHighlight(boolean value) {
        m_highlight = value;
    }

    public Waste getWaste() {
        return m_waste;
    }

    public int getFlipsLeft() {
        return m_flipsLeft;
    }

    public void setFlipsLeft(int value) {
        m_flipsLeft = value;
    }

    /**
     * Restores the count given to the constructor, not any value set later through setFlipsLeft.
     */
    public void resetFlipsLeft() {
        m_flipsLeft = m_maxFlipsLeft;
    }

    private boolean m_highlight;
    private final Pyramid m_game;
    private final Waste m_waste;
    private int m_flipsLeft;
    /**
     * Fixed at construction; resetFlipsLeft copies it back into m_flipsLeft.
     */
    private final int m_maxFlipsLeft;

    public Stock(Pyramid game, Waste waste, int maxFlipsLeft) {
        m_game = game;
        m_waste = waste;
        m_flipsLeft = maxFlipsLeft;
        m_maxFlipsLeft = maxFlipsLeft;
    }

    public boolean canDraw() {
        return true;
    }

    public Rectangle draw(Object canvas) {
        if (m_cards.size() == 0) {
            // Zero or a negative count shows the no-flip marker, matching the check in
            // tryFlipStock that refuses a flip.
            if (m_flipsLeft <= 0) {
                CardHelper.Instance.drawCard(CardHelper.SPECIAL_PYRAMID_NO_FLIP, canvas, m_rect.X, m_rect.Y);
            } else {
                CardHelper.Instance.drawCard(CardHelper.SPECIAL_PYRAMID_FLIP, canvas, m_rect.X, m_rect.Y);
            }
        } else {
            CardHelper.Instance.drawCard(getCardAt(m_cards.size() - 1), canvas, m_rect.X, m_rect.Y);

            // The highlight is drawn only over a card, so an empty stock never shows one.
            if (getHighlight()) {
                CardHelper.Instance.drawCard(CardHelper.SPECIAL_HIGHLIGHT, canvas, m_rect.X, m_rect.Y);
            }
        }

        return m_rect;
    }

    /**
     * Only the release of a touch does anything, and the method returns false on every path.
     */
    public boolean touch(int x, int y, boolean up, boolean doubleTapped) {
        if (up) {
            if (m_cards.size() != 0) {
                CardSlot cardSlot = getTop();

                if (!doubleTapped) {
                    // The offset is taken from the stack's top-left corner. For example, a tap at
                    // (130, 210) on a stack at (100, 200) gives (30, 10).
                    Point touchOffset = new Point(x - m_rect.X, y - m_rect.Y);
                    onCardSlotTouched(cardSlot, up, doubleTapped, touchOffset);
                } else {
                    moveCardToWaste(cardSlot);
                }
            } else {
                tryFlipStock();
            }
        }

        return false;
    }

    /**
     * The argument is ignored; the move takes the current top of this stack. The selection is
     * cleared before the move is queued.
     */
    private void moveCardToWaste(CardSlot ignoredCardSlot) {
        m_game.getGameContext().clearSelection();
        ActionManager.getInstance().add(m_game.getActionFactory().makeSimpleMove(getTop(), m_waste.getTop()));
    }

    private void tryFlipStock() {
        // The flip goes through ActionManager like other moves. This method does not lower
        // m_flipsLeft.
        if (m_flipsLeft > 0) {
            m_game.getGameContext().clearSelection();
            ActionManager.getInstance().add(m_game.getPyramidActionFactory().makeFlipStock(this));
        } else {
            onNoFlipsLeft();
        }
    }

    private void onNoFlipsLeft() {
        m_game.onNoFlipsLeft();
    }

    public String getCardsString(BaseStack dragStack, int[] dragCards) {
        // Overwrites the base stack's current card with the flip count, so the count is written
        // into the saved string. setCardsString reads it back from the same field, so the two
        // methods must stay paired.
        setCurrentCard(m_flipsLeft);
        return super.getCardsString(dragStack, dragCards);
    }

    public int setCardsString(String value) {
        int result = super.setCardsString(value);
        // After a load, the current-card field holds the saved flip count rather than a card.
        m_flipsLeft = getCurrentCard();
        return result;
    }
}
