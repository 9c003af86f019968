/*
 * Lays out one vertical column of cards, drawing those below getCurrentCard() face down with a
 * tight offset and the rest face up with a wider one. It applies the class's rule constants to
 * decide what may be dropped on the stack or dragged off it. The same offset arithmetic drives
 * drawing, card rectangles, touch hit tests and auto-move hit tests, so a change to spacing must
 * be made in all of them together. isDraggableSequence checks one adjacent pair, and canDragCards
 * and both canAutoMoveStack methods chain it over a run of face-up cards. onTouch removes the
 * dragged run from the stack and hands it to the caller.
 */
package net.garvavex.solitaire.game;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public class CardStack extends BaseStack {
    // Card accept types for card types (ACCEPT_CARDS_TYPE_RULE)
    public static final int ACCEPT_CARDS_ANY_TYPE = 1;
    public static final int ACCEPT_CARDS_SAME_COLOR = 2;
    public static final int ACCEPT_CARDS_DIFFERENT_COLOR = 3;
    public static final int ACCEPT_CARDS_SAME_TYPE = 4;

    // Card accept types for card values (ACCEPT_CARDS_VALUE_RULE)
    public static final int ACCEPT_CARDS_ASCENDANT = 1;
    public static final int ACCEPT_CARDS_DESCENDANT = 2;

    // Card accept types for empty stack (ACCEPT_CARDS_EMPTY)
    public static final int ACCEPT_FIRST_CARD_ANY = 1;
    public static final int ACCEPT_FIRST_CARD_KING_ONLY = 2;



    /**
     * Vertical step between successive face-up cards, while m_closedSpace is the step between
     * face-down cards; both are read only through the getters, so any scaling applies everywhere
     * at once.
     */
    private int m_space;
    private int m_closedSpace;
    private int m_maxBottom;
    /**
     * These hold the ACCEPT_CARDS_* type, value and empty-stack constants; a value matching none
     * of them makes acceptCards throw AssertionError once that switch is reached.
     */
    private int m_acceptCardsTypeRule;
    private int m_acceptCardsValueRule;
    private int m_acceptCardsEmptyStackRule;

    /**
     * These rules govern dragging runs off this stack and are checked pairwise by
     * isDraggableSequence; they use the same constant sets as the accept rules but are set
     * independently.
     */
    private int m_dragCardsTypeRule;
    private int m_dragCardsValueRule;

    /**
     * Scales both offsets; at 1 the getters return the stored offsets unchanged, and any other
     * factor is rounded to the nearest int by Math.round.
     */
    private float getSpaceMultiplier() {
        return 1;
    }

    public int getSpace() {
        return Math.round(m_space * getSpaceMultiplier());
    }
    
    public int getClosedSpace() {
        return Math.round(m_closedSpace * getSpaceMultiplier());
    }

    public CardStack(int x, int y, int w, int h,
                     int space,
                     int closedSpace,
                     int maxBottom,
                     int acceptCardsTypeRule,
                     int acceptCardsValueRule,
                     int acceptCardsEmptyStackRule,
                     int dragCardsTypeRule,
                     int dragCardsValueRule
    )
    {
        super(x, y, w, h);

        m_space = space;
        m_closedSpace = closedSpace;
        m_maxBottom = maxBottom;

        m_acceptCardsTypeRule = acceptCardsTypeRule;
        m_acceptCardsValueRule = acceptCardsValueRule;
        m_acceptCardsEmptyStackRule = acceptCardsEmptyStackRule;

		m_dragCardsTypeRule = dragCardsTypeRule;
        m_dragCardsValueRule = dragCardsValueRule;
    }

	public int getAcceptCardsTypeRule() {
        return m_acceptCardsTypeRule;
    }

	public int getAcceptCardsValueRule() {
        return m_acceptCardsValueRule;
    }

	public int getAcceptCardsEmptyStackRule() {
        return m_acceptCardsEmptyStackRule;
    }

    /**
     * Replaces bounds and spacing only; the cards and the accept and drag rules stay as the
     * constructor set them.
     */
    public void relayout(int x, int y, int w, int h,
                         int space,
                         int closedSpace,
                         int maxBottom) {
        super.relayout(x, y, w, h);
        m_space = space;
        m_closedSpace = closedSpace;
        m_maxBottom = maxBottom;
    }

    @Override
	public Rectangle getCardRectangle(int cardIndex) {
        // Each face-down card adds getClosedSpace() and each face-up card adds getSpace(); with
        // currentCard 2, closed 5 and space 20, card 4 sits at Y+2*5+2*20 = Y+50 and card 1 at
        // Y+5. cardIndex may equal the card count, giving the next position after the top card.
        int shiftY;
        if (cardIndex >= getCurrentCard()) {
            shiftY = getCurrentCard() * getClosedSpace();
            shiftY += (cardIndex - getCurrentCard()) * getSpace();
        } else
            shiftY = cardIndex * getClosedSpace();
        return new Rectangle(
                m_rect.X, m_rect.Y + shiftY,
                CardHelper.Instance.getCardWidth(), CardHelper.Instance.getCardHeight()
        );
    }

    @Override
	public Rectangle draw(Object canvas) {
        // Both this path and the end of the method return Rectangle.Empty, so the return value
        // never reflects what was drawn.
        if (m_cards.size() == 0)
            return Rectangle.Empty;

        int y = m_rect.Y;
        int space = getSpace();
        int closedSpace = getClosedSpace();

        int i;
        // Face-down cards are drawn as the back image at closedSpace steps, then the face-up ones
        // at space steps, bottom first so each card paints over the one beneath it.
        for (i = 0; i < getCurrentCard(); i++) {
            CardHelper.Instance.drawCard(CardHelper.BACK_BEACH, canvas, m_rect.X, y);
            y += closedSpace;
        }

        for (i = getCurrentCard(); i < m_cards.size(); i++) {
            CardHelper.Instance.drawCard(m_cards.get(i), canvas, m_rect.X, y);
            y += space;
        }
        return Rectangle.Empty;
    }

    /**
     * lowerCard is the card underneath and upperCard the one on top of it; -1 in either means
     * there is no pair yet and the check passes. The value rule runs before the type rule, so with
     * DESCENDANT and DIFFERENT_COLOR a 6 on a 7 of the other color passes, while a 6 on an 8 fails
     * at the value check.
     */
    private boolean isDraggableSequence(int lowerCard, int upperCard) {
        boolean result = false;
        if ((lowerCard != -1) && (upperCard != -1)) {
            int lowerCardValue = CardHelper.getCardValue(lowerCard);
            int upperCardValue = CardHelper.getCardValue(upperCard);

            switch (m_dragCardsValueRule) {
                case CardStack.ACCEPT_CARDS_ASCENDANT:
                    if (upperCardValue != lowerCardValue + 1)
                        return result;
                    break;
                case CardStack.ACCEPT_CARDS_DESCENDANT:
                    if (upperCardValue != lowerCardValue - 1)
                        return result;
                    break;
                default:
                    throw new AssertionError("Unknown dragCardsValueRule: " + m_dragCardsValueRule);
            }

            switch (m_dragCardsTypeRule) {
                case CardStack.ACCEPT_CARDS_ANY_TYPE:
                    // Any type - all OK
                    break;
                case CardStack.ACCEPT_CARDS_SAME_COLOR:
                    if (CardHelper.isDifferentColor(upperCard, lowerCard))
                        return result;
                    break;
                case CardStack.ACCEPT_CARDS_DIFFERENT_COLOR:
                    if (!CardHelper.isDifferentColor(upperCard, lowerCard))
                        return result;
                    break;
                case CardStack.ACCEPT_CARDS_SAME_TYPE:
                    int lowerCardType = CardHelper.getCardType(lowerCard);
                    int upperCardType = CardHelper.getCardType(upperCard);
                    if (lowerCardType != upperCardType)
                        return result;
                    break;
                default:
                    throw new AssertionError("Unknown dragCardsTypeRule: " + m_dragCardsTypeRule);
            }
            result = true;
        } else
            result = true;
        return result;
    }

    /**
     * lastCard starts at -1 so the first card always passes, then each card is checked against the
     * one beneath it up to the top; an index at or past the top returns true.
     */
    private boolean canDragCards(int firstCardIndex) {
        int lastCard = -1;
        for (int toDragCardIndex = firstCardIndex; toDragCardIndex < m_cards.size(); toDragCardIndex++) {
            int currentCard = m_cards.get(toDragCardIndex);
            if (!isDraggableSequence(lastCard, currentCard)) {
                return false;
            }
            lastCard = currentCard;
        }
        return true;
    }

    @Override
    public int onTouch(int x, int y, boolean up, Point dragPoint, List<Integer> outCards) {
        int result = 0;

        if (up) {
            return result;
        }

        if (m_cards.size() <= 0)
            return result;

        // Moves cy to the position just past the top card; the loop below then steps back one
        // space per card, so cy becomes each face-up card's top edge.
        int cy = m_rect.Y;
        int space = getSpace();
        int closedSpace = getClosedSpace();
        for (int i = 0; i < getCurrentCard(); i++) {
            cy += closedSpace;
        }
        for (int i = getCurrentCard(); i < m_cards.size(); i++) {
            cy += space;
        }

        // Scanning from the top card down gives the strip where two cards overlap to the upper
        // one. The lowest face-up card also takes touches above its top edge, over the face-down
        // cards, and face-down cards are never picked. Only the first card hit is tried: if the
        // run from it breaks the drag rules, 0 is returned without trying lower cards.
        for (int i = m_cards.size() - 1; i >= getCurrentCard(); i--) {
            cy -= space;
            if (((i != getCurrentCard()) && (y < cy)) || (y > cy + CardHelper.Instance.getCardHeight()))
                continue;

            // Check if we can move cards from this index
            if (canDragCards(i)) {
                // Removing at index i repeatedly shifts the next card down into i, so outCards
                // receives the run bottom card first and m_cards is left with i cards.
                int length = m_cards.size() - i;
                for (int j = 0; j < length; j++) {
                    outCards.add(m_cards.get(i));
                    m_cards.remove(i);
                }
                // Stores the touch offset inside the picked card, measured from the stack's X and
                // that card's top edge.
                dragPoint.X = x - m_rect.X;
                dragPoint.Y = y - cy;

                return STACK_TOUCH_DRAG;
            }
            return result;
        }
        return result;
    }

    @Override
	public boolean acceptCards(int [] cards) {
        // Only cards[0] is compared, so the array must hold at least one element. The value and
        // type rules apply only against a current top card, and an empty stack checks just the
        // empty-stack rule. With DESCENDANT and SAME_TYPE on a top card of value 9, only a value 8
        // of the same type is accepted, and a value mismatch returns false before the type rule
        // runs.
        boolean result = true;

        int card = cards[0];
        int value = CardHelper.getCardValue(card);
        if (m_cards.size() == 0) {
            switch (m_acceptCardsEmptyStackRule) {
                case CardStack.ACCEPT_FIRST_CARD_ANY:
                    // Any card - OK
                    break;
                case CardStack.ACCEPT_FIRST_CARD_KING_ONLY:
                    // Only King is OK
                    if (value != CardHelper.CARD_KING)
                        result = false;
                    break;
                default:
                    throw new AssertionError("Unknown acceptCardsEmptyStackRule: " + m_acceptCardsEmptyStackRule);
            }
        } else {
            int lastCard = m_cards.get(m_cards.size() - 1);
            int lastValue = CardHelper.getCardValue(lastCard);

            switch (m_acceptCardsValueRule) {
                case CardStack.ACCEPT_CARDS_ASCENDANT:
                    if (value != lastValue + 1)
                        return false;
                    break;
                case CardStack.ACCEPT_CARDS_DESCENDANT:
                    if (value != lastValue - 1)
                        return false;
                    break;
                default:
                    throw new AssertionError("Unknown acceptCardsValueRule: " + m_acceptCardsValueRule);
            }

            switch (m_acceptCardsTypeRule) {
                case CardStack.ACCEPT_CARDS_ANY_TYPE:
                    // Any type - all OK
                    break;
                case CardStack.ACCEPT_CARDS_SAME_COLOR:
                    // Accept only same color cards
                    result = !CardHelper.isDifferentColor(card, lastCard);
                    break;
                case CardStack.ACCEPT_CARDS_DIFFERENT_COLOR:
                    // Accept only different color cards
                    result = CardHelper.isDifferentColor(card, lastCard);
                    break;
                case CardStack.ACCEPT_CARDS_SAME_TYPE:
                    // Accept only same type cards
                    int type = CardHelper.getCardType(card);
                    int lastType = CardHelper.getCardType(lastCard);
                    if (type != lastType)
                        result = false;
                    break;
                default:
                    throw new AssertionError("Unknown acceptCardsTypeRule: " + m_acceptCardsTypeRule);
            }
        }
        return result;
    }

    @Override
	public int canAutoMove() {
		// Offers the top card whether it is face up or not; 0 stands for no card, the same value
		// StackTopCardSlot treats as empty.
		return m_cards.size() == 0 ? 0 : m_cards.get(m_cards.size() - 1);
    }

    @Override
    public int canAutoMove(int x, int y) {
        int result = 0;
        if (m_cards.size() == 0)
            return result;

        // Moves cy to the top card's top edge, because the face-up loop stops one short of the
        // last card. A hit needs y within that card's height, and x is not tested.
        int cy = m_rect.Y;
        int space = getSpace();
        int closedSpace = getClosedSpace();
        for (int i = 0; i < getCurrentCard(); i++) {
            cy += closedSpace;
        }
        for (int i = getCurrentCard(); i < m_cards.size() - 1; i++) {
            cy += space;
        }

        if ((y >= cy) && (y <= cy + CardHelper.Instance.getCardHeight())) {
			result = m_cards.get(m_cards.size() - 1);
        }
        return result;
    }


    /**
     * Longest face-up run from the top that keeps the drag rules, topmost card first. Stops at the
     * first pair that breaks them.
     */
    @Override
	public int[] canAutoMoveStack() {
        if (m_cards.size() == 0)
            return BaseStack.NO_CARDS;

        // upperCard starts at -1 so the top card is always taken if face up; the walk never goes
        // below getCurrentCard(), so with no face-up cards the result is a zero-length array.
        List<Integer> cardsList = new ArrayList<Integer>();
        int upperCard = -1;
        for (int i = m_cards.size() - 1; i >= getCurrentCard(); i--) {
            int lowerCard = m_cards.get(i);
            if (!isDraggableSequence(lowerCard, upperCard))
                break;

            cardsList.add(lowerCard);
            upperCard = lowerCard;
        }

        int [] cards = new int[cardsList.size()];
        int index = 0;
        for (Integer card : cardsList) {
            cards[index++] = card;
        }
        return cards;
    }

    @Override
    public int[] canAutoMoveStack(int x, int y) {
        if (m_cards.size() == 0)
            return BaseStack.NO_CARDS;

        int cy = m_rect.Y;
        int space = getSpace();
        int closedSpace = getClosedSpace();
        int lowerCardIndex = 0;
        boolean lowerCardFound = false;
        // Cards are tested bottom first and the first match wins, so an overlap goes to the lower
        // card, the reverse of onTouch, and the face-up loop stops before the top card. With Y 0,
        // closed 5, space 20, height 100, currentCard 2 and five cards, y 120 first fits card 3 at
        // 30..130, while y 150 fits none and returns NO_CARDS.
        for (lowerCardIndex = 0; lowerCardIndex < getCurrentCard(); lowerCardIndex++) {
            if ((y >= cy) && (y <= cy + CardHelper.Instance.getCardHeight())) {
                lowerCardFound = true;
                break;
            }
            cy += closedSpace;
        }
        if (!lowerCardFound) {
            for (lowerCardIndex = getCurrentCard(); lowerCardIndex < m_cards.size() - 1; lowerCardIndex++) {
                if ((y >= cy) && (y <= cy + CardHelper.Instance.getCardHeight())) {
                    lowerCardFound = true;
                    break;
                }
                cy += space;
            }
        }

        if (!lowerCardFound)
            return BaseStack.NO_CARDS;

        List<Integer> cardsList = new ArrayList<Integer>();
        int upperCard = -1;
        // Result is topmost first, as in canAutoMoveStack(). A touch on a face-down card takes the
        // face-up run alone.
        for (int i = m_cards.size() - 1; i >= Math.max(lowerCardIndex, getCurrentCard()); i--) {
            int lowerCard = m_cards.get(i);
            if (!isDraggableSequence(lowerCard, upperCard))
                break;

            cardsList.add(lowerCard);
            upperCard = lowerCard;
        }

        int [] cards = new int[cardsList.size()];
        int index = 0;
        for (Integer card : cardsList) {
            cards[index++] = card;
        }
        return cards;
    }


}
