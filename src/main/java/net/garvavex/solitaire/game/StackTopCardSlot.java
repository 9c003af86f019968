/*
 * Adapts a BaseStack to the CardSlot interface by treating its top card as the slot's contents,
 * with card value 0 standing for no card. Reads go to getCardAt and getCardsCount, placement to
 * addCard/addCards and acceptance to acceptCards. Removal goes through the stack's autoMove and
 * autoMoveStack rather than removing cards directly. Highlight, turn and uncover state are not
 * supported and throw UnsupportedOperationException.
 */
package net.garvavex.solitaire.game;

import net.garvavex.monoHelper.Rectangle;

public class StackTopCardSlot implements CardSlot {
    private final BaseStack m_stack;

    public BaseStack getStack() {
        return m_stack;
    }

    /**
     * Leaves the stack null; every method reaches the stack through getStack(), so a subclass
     * using this constructor must override getStack() or each call fails with a
     * NullPointerException.
     */
    protected StackTopCardSlot() {
        m_stack = null;
    }

    public StackTopCardSlot(BaseStack stack) {
        m_stack = stack;
    }

    @Override
    public boolean isEmpty() {
        return getCard() == 0;
    }

    @Override
    public Rectangle getRectangle() {
        // Asks for the rectangle at index getCardsCount(), one past the top card, which is where a
        // card added to this slot would go.
        return getStack().getCardRectangle(getStack().getCardsCount());
    }

    @Override
    public boolean acceptCard(int card) {
        return getStack().acceptCards(new int[] { card });
    }

    @Override
    public void setCard(int card) {
        getStack().addCard(card);
    }

    @Override
    public int removeCard() {
        // Reads the card before handing it to autoMove; an empty slot returns 0 and leaves the
        // stack untouched.
        int card = getCard();
        if (card != 0)
            getStack().autoMove(card);
        return card;
    }

    @Override
    public int getCard() {
        return !getStack().isEmpty() ? getStack().getCardAt(getStack().getCardsCount() - 1) : 0;
    }

    @Override
    public boolean acceptCards(int[] cards) {
        return getStack().acceptCards(cards);
    }

    @Override
    public void setCards(int[] cards) {
        getStack().addCards(cards);
    }

    @Override
    public int[] removeCards(int maxCount) {
        int [] cards = getCards(maxCount);
        getStack().autoMoveStack(cards);
        return cards;
    }

    @Override
    public int[] removeAllCards() {
        int [] cards = getAllCards();
        getStack().autoMoveStack(cards);
        return cards;
    }

    @Override
    public int[] getCards(int maxCount) {
        // Clamps the count to the stack size and copies from the top down, topmost card first;
        // five cards and maxCount 3 give indexes 4, 3, 2. A negative maxCount makes the array
        // allocation throw NegativeArraySizeException.
        int count;
        if (getStack().getCardsCount() >= maxCount)
            count = maxCount;
        else
            count = getStack().getCardsCount();
        int cards[] = new int[count];
        int indexInCards = 0;
        for (int indexInStack = getStack().getCardsCount() - 1; indexInCards < count; indexInCards++, indexInStack--) {
            cards[indexInCards] = getStack().getCardAt(indexInStack);
        }
        return cards;
    }

    @Override
    public int[] getAllCards() {
        return getCards(getStack().getCardsCount());
    }

    @Override
    public boolean isUncovered() {
        throw new UnsupportedOperationException("isUncovered is not implemented for " + getClass());
    }

    @Override
    public boolean getHighlight() {
        throw new UnsupportedOperationException("getHighlight is not implemented for " + getClass());
    }

    @Override
    public void setHighlight(boolean highlight) {
        throw new UnsupportedOperationException("setHighlight is not implemented for " + getClass());
    }

    @Override
    public boolean getTurned() {
        throw new UnsupportedOperationException("getTurned is not implemented for " + getClass());
    }

    @Override
    public void setTurned(boolean turned) {
        throw new UnsupportedOperationException("setTurned is not implemented for " + getClass());
    }
}
