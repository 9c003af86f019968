package net.garvavex.solitaire.game;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * Holds card codes in a list whose last element is the top card. A listener, if set, is told after
 * every single card is added or removed.
 */
public abstract class BaseStack {
	
	/** optional tag for each stack */
	private String m_tag = "";
	
	public String getTag() { return m_tag; }
	public void setTag(String value) { m_tag = value; }
	
	/** Index of current card */
	public int getCurrentCard() { return m_currentCard; }
	public void setCurrentCard(int value) { m_currentCard = value; }
	private int m_currentCard;
	
	/** Cards in the stack */
	protected final List<Integer> m_cards = new ArrayList<Integer>();
	
	/** Is stack empty? */
	public boolean isEmpty() { return m_cards.size() == 0; }
	public int getCardsCount() { return m_cards.size(); }
	public int getCardAt(int index) { return m_cards.get(index); }
	
	/** left edge of the stack */
	public int getX() { return m_rect.X; }
	public Point getPosition() { return new Point(m_rect.X, m_rect.Y); }
	public Rectangle getBounds() { return m_rect; }
	/** Position and size  */
	protected Rectangle m_rect;
	
	protected BaseStack() { }
	
	protected BaseStack(int x, int y, int w, int h) {
		this();
		m_rect = new Rectangle(x, y, w, h);
	}
	
	public void relayout(int x, int y, int w, int h) {
		m_rect = new Rectangle(x, y, w, h);
	}

	public void clear() {
		m_cards.clear();
		// Unlike autoMove, clearing sends no removal events.
		m_currentCard = 0;
	}
	
	public abstract boolean acceptCards(int[] cards);
	
	public void addCard(int card) {
		m_cards.add(card);
		onCardAdded(getTop());
	}
	
	/** current card index followed by the cards; dragged cards are appended if this is the drag stack */
	public String getCardsString(BaseStack dragStack, int[] dragCards) {
		int total = m_cards.size() + 1;
		if(dragCards != null) total += dragCards.length;
		final StringBuilder sb = new StringBuilder(total * 4);
		sb.append(getCurrentCard()).append(',');
		for(int card : m_cards) { sb.append(card).append(','); }
		// dragCards must be non-null when this is the drag stack, or the loop throws.
		if(dragStack == this) {
			for(int card : dragCards) { sb.append(card).append(','); }
		}
		// Always has at least the current index, so a comma is always there to cut. Example: index
		// 2 with cards 5 and 7 gives "2,5,7".
		return sb.substring(0, sb.length() - 1); //remove last comma
	}
	
	/** Returns the number of cards in stack */
	public int setCardsString(String cards) {
		// Null or empty input leaves the stack unchanged and returns 0. The stack is not cleared
		// first, so the count includes cards already present.
		int count = 0;
		if(cards != null && cards.length() != 0) {
			String[] fields = cards.split(",");
			// The first field is the current card index, not a card. A non-numeric field throws
			// NumberFormatException part way through.
			setCurrentCard(Integer.parseInt(fields[0]));
			for(int i = 1; i < fields.length; i++) {
				// Uses addCard, so the listener fires once per parsed card.
				addCard(Integer.parseInt(fields[i]));
			}
			count = m_cards.size();
		}
		return count;
	}
	
	public boolean hitTest(int x, int y) {
		return m_rect.contains(x, y);
	}
	
	public boolean hitTest(Rectangle rect) {
		return m_rect.intersectsWith(rect);
	}
	
	public abstract Rectangle draw(Object g);
	
	/** returns the card that can be auto-moved, 0 if none */
	public abstract int canAutoMove();
	
	/** returns the card that can be auto-moved for the given point, 0 if none */
	public abstract int canAutoMove(int dragX, int dragY);
	
	public abstract Rectangle getCardRectangle(int cardIndex);
	
	/** Returns STACK_TOUCH_ constant */
	public abstract int onTouch(int x, int y, boolean finished, Point dragOffset, List<Integer> dragCards);
	
	// empty result: nothing to auto-move
	public static final int[] NO_CARDS = new int[0];
	
	/** automove whole stack */
	public int[] canAutoMoveStack() {
		final int card = canAutoMove();
		// 0 means no card, which gives the shared empty array.
		return card == 0 ? NO_CARDS : new int[] { card };
	}
	
	/** automove for the given point; returns no cards or 1 card */
	public int[] canAutoMoveStack(int dragX, int dragY) {
		final int card = canAutoMove(dragX, dragY);
		return card == 0 ? NO_CARDS : new int[] { card };
	}
	
	/** removes the top card, which must be the given one */
	public void autoMove(int card) {
		// Only the top card can be removed; anything else throws.
		if(m_cards.size() == 0 || m_cards.get(m_cards.size() - 1).intValue() != card) {
			throw new AssertionError("CardStack doesn't contain this card");
		}
		m_cards.remove(m_cards.size() - 1);
		onCardRemoved(getTop());
	}
	
	/** removes the given cards from the top of the stack */
	public void autoMoveStack(int[] cards) {
		// Too few cards throws before anything is removed.
		if(m_cards.size() < cards.length) {
			throw new AssertionError(toString() + " doesn't contain these cards: " + CardHelper.toString(cards));
		}
		int j = cards.length - 1;
		// Walks down from the top while matching cards from its end, so the last array element
		// must be the top card. Stack [3,4,5] with {4,5} removes 5, then 4.
		for(int i = m_cards.size() - 1; j >= 0 && i >= 0; i--, j--) {
			// The Integer from the list is unboxed here, so this compares values.
			if(m_cards.get(i) != cards[j]) {
				// Cards above the mismatch have already been removed and reported by this point.
				throw new AssertionError(toString() + " doesn't contain this card: " + CardHelper.toString(cards));
			}
			m_cards.remove(i);
			onCardRemoved(getTop());
		}
	}
	
	/** adds the cards in order */
	public void addCards(int[] cards) {
		for(int i = 0; i < cards.length; i++) {
			addCard(cards[i]);
		}
	}
	
	/** returns true if the current card index was moved back onto the last card */
	public boolean dragFinished() {
		// Pulls a current index that points past the end back to the last card. An empty stack is
		// left as is.
		if(getCurrentCard() >= getCardsCount() && getCardsCount() > 0) {
			setCurrentCard(getCardsCount() - 1);
			return true;
		}
		return false;
	}
	
	/** puts dragged cards back */
	public void dragCancelled(int[] cards) {
		addCards(cards);
	}
	
	public Point getCardPosition(int cardIndex) {
		Rectangle rect = getCardRectangle(cardIndex);
		return new Point(rect.X, rect.Y);
	}
	
	/** debug helper */
	@Override
	public String toString() {
		// Falls back to the default Object text when the tag is null or empty.
		return m_tag != null && m_tag.length() > 0 ? m_tag : super.toString();
	}
	
	/** lazily created top card slot */
	public StackTopCardSlot getTop() {
		// Created once and then reused, so listeners always receive the same slot for this stack.
		if(m_topCardSlot == null) {
			m_topCardSlot = new StackTopCardSlot(this);
		}
		return m_topCardSlot;
	}
	private StackTopCardSlot m_topCardSlot;
	
	/* card slot state change listeners mechanism */
	
	private StackEventListener m_stackEventListener;
	
	public void setEventListener(StackEventListener stackListener) {
		m_stackEventListener = stackListener;
	}
	protected StackEventListener getEventListener() {
		return m_stackEventListener;
	}
	
	protected void onCardSlotTouched(CardSlot cardSlot, boolean up, boolean doubleTap, Point touch) {
		final StackEventListener stackListener = getEventListener();
		if(stackListener != null) {
			stackListener.onCardSlotTouched(this, cardSlot, up, doubleTap, touch);
		}
	}
	protected void onCardAdded(CardSlot cardSlot) {
		final StackEventListener stackListener = getEventListener();
		if(stackListener != null) {
			stackListener.onCardAdded(this, cardSlot);
		}
	}
	protected void onCardRemoved(CardSlot cardSlot) {
		final StackEventListener stackListener = getEventListener();
		if(stackListener != null) {
			stackListener.onCardRemoved(this, cardSlot);
		}
	}
	
	/**
	 * Results returned by onTouch.
	 */
	public static final int STACK_TOUCH_NONE = 0;
	public static final int STACK_TOUCH_PROCESSED = 1;
	public static final int STACK_TOUCH_DEAL = 2;
	public static final int STACK_TOUCH_REDEAL = 3;
	public static final int STACK_TOUCH_DRAG = 4;
}
