/*
 * A view of one slot of a BaseCardLayer that keeps only the layer and the index, so every read and
 * write goes through the layer, where counts, flags and events live. It holds at most one card. It
 * accepts no card by default, so a subclass must override acceptCard and acceptCards for moves
 * onto it to be allowed.
 */
package net.garvavex.solitaire.game.layers;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardSlot;

/**
 * Basic CardSlot implementation.
 */
public class BaseCardLayerSlot implements CardSlot {

    private final BaseCardLayer m_layer;
    private final int m_slotIndex;

    public BaseCardLayer getLayer() {
        return m_layer;
    }

    public BaseCardLayerSlot(BaseCardLayer layer, int slotIndex) {
        m_layer = layer;
        m_slotIndex = slotIndex;
    }

    @Override
    public Rectangle getRectangle() {
        return getLayer().getLayout().getSlotRectangle(m_slotIndex);
    }

    @Override
    public boolean acceptCard(int card) {
        //All cards will be rejected by default.
        return false;
    }

    @Override
    public void setCard(int card) {
        getLayer().setCardAt(m_slotIndex, card);
    }

    @Override
    public int removeCard() {
        // Reads the card first so the removed value is returned, or 0 when the slot was already
        // empty.
        int card = getLayer().getCardAt(m_slotIndex);
        if (card != 0) {
            getLayer().removeCardAt(m_slotIndex);
        }
        return card;
    }

    @Override
    public int getCard() {
        return getLayer().getCardAt(m_slotIndex);
    }

    @Override
    public boolean isEmpty() {
        return getCard() == 0;
    }

    @Override
    public boolean acceptCards(int[] cards) {
        //All cards will be rejected by default.
        return false;
    }

    @Override
    public void setCards(int[] cards) {
        // An array of more than one card is rejected; an empty array removes the current card, and
        // a single element sets it, where 0 also removes it.
        if (cards.length > 1) {
            throw new UnsupportedOperationException("setCards can set only one card for " + getClass());
        }

        if (cards.length == 1) {
            setCard(cards[0]);
        } else {
            //Remove current card if setting empty array.
            removeCard();
        }
    }

    @Override
    public int[] removeCards(int maxCount) {
        // maxCount is ignored and the result always has one element, which is 0 when the slot was
        // empty.
        return new int[]{removeCard()};
    }

    @Override
    public int[] removeAllCards() {
        return removeCards(1);
    }

    @Override
    public int[] getCards(int maxCount) {
        // maxCount is ignored here as well; the single element is 0 for an empty slot.
        return new int[]{getCard()};
    }

    @Override
    public int[] getAllCards() {
        return getCards(1);
    }

    @Override
    public boolean isUncovered() {
        return m_layer.getUncoveredAt(m_slotIndex);
    }

    @Override
    public boolean getHighlight() {
        return m_layer.getHighlightAt(m_slotIndex);
    }

    @Override
    public void setHighlight(boolean highlight) {
        m_layer.setHighlightAt(m_slotIndex, highlight);
    }

    @Override
    public boolean getTurned() {
        return m_layer.getTurnedAt(m_slotIndex);
    }

    @Override
    public void setTurned(boolean turned) {
        m_layer.setTurnedAt(m_slotIndex, turned);
    }

}
