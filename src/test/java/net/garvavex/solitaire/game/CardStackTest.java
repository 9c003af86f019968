/*
 * Checks which run of cards canAutoMoveStack offers from one pile, both with no touch point and
 * with a touch on a given card. The pile is built after the app is launched, and card positions
 * come from the pile's own rectangles.
 */
package net.garvavex.solitaire.game;

import static org.junit.Assert.assertArrayEquals;

import net.garvavex.tripeaks.AppTest;

import org.junit.Test;

/** A pile of one face-down spade 9 under a face-up run of heart 8, spade 7 and heart 6. */
public class CardStackTest extends AppTest {
    static final int S9 = card(CardHelper.SPADE, 9), H8 = card(CardHelper.HEART, 8),
            S7 = card(CardHelper.SPADE, 7), H6 = card(CardHelper.HEART, 6);

    /**
     * Each call launches the app and builds a fresh pile, so the tests share no stack state.
     */
    CardStack pile() {
        launch();
        CardStack stack = new CardStack(0, 0, 73, 400, 30, 10, 400,
                CardStack.ACCEPT_CARDS_DIFFERENT_COLOR, CardStack.ACCEPT_CARDS_DESCENDANT, CardStack.ACCEPT_FIRST_CARD_KING_ONLY,
                CardStack.ACCEPT_CARDS_DIFFERENT_COLOR, CardStack.ACCEPT_CARDS_DESCENDANT);
        stack.setCardsString("1," + S9 + "," + H8 + "," + S7 + "," + H6);
        return stack;
    }

    @Test
    public void anAutoMovedRunHoldsOnlyFaceUpCardsFromTheTouchedOneUp() {
        CardStack stack = pile();
        int height = CardHelper.Instance.getCardHeight();
        // With no touch point the whole face-up run is offered, listed from the top card down:
        // heart 6, spade 7, heart 8.
        assertArrayEquals("the face-down 9 fits but stays", new int[] {H6, S7, H8}, stack.canAutoMoveStack());
        assertArrayEquals("a touch on the face-down card", new int[] {H6, S7, H8}, stack.canAutoMoveStack(5, 5));
        // Rectangle bottoms are exclusive, so Y + height - 1 is the last pixel row inside card
        // index 2, the spade 7; index 0 is the spade 9.
        int spade7Bottom = stack.getCardRectangle(2).Y + height - 1;
        // From the spade 7 up, only it and the heart 6 on it are offered.
        assertArrayEquals("a touch on the spade 7", new int[] {H6, S7}, stack.canAutoMoveStack(5, spade7Bottom));
    }
}
