/*
 * Stores one int card per layout slot, with 0 meaning an empty slot, plus per-slot flag bits and a
 * running count of non-empty slots. Layers are linked as below and above neighbours. When a card
 * is set or removed, this slot's rectangle is tested against the below layer's slots, and the
 * below layer then recomputes which of its cards are uncovered, meaning no non-empty slot of its
 * own above layer overlaps them. Slot objects are created on demand and route every read and write
 * back to this layer. Touches are mapped to a slot through the layout and passed to the listener
 * together with the offset inside the card.
 */
package net.garvavex.solitaire.game.layers;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.CardSlot;

/**
 * Basic CardLayer implementation.
 */
public class BaseCardLayer implements CardLayer {

    /**
     * Bit flags that combine per slot in m_cardFlags; for example 0b011 means turned and uncovered
     * but not highlighted.
     */
    private static final int CARD_FLAG_TURNED = 0b001;
    private static final int CARD_FLAG_UNCOVERED = 0b010;
    private static final int CARD_FLAG_HIGHLIGHTED = 0b100;

    /**
     * Each link is set on its own: setAboveLayer does not set the reverse below link, so the
     * caller must wire both sides.
     */
    private CardLayer m_belowLayer;
    private CardLayer m_aboveLayer;
    private CardLayerEventListener m_cardLayerEventListener;

    /**
     * m_cards, m_cardFlags and m_slots are parallel arrays indexed by slot, all sized from the
     * layout's slot count in the constructor; m_slots stays null per index until getSlotAt creates
     * the wrapper.
     */
    private final CardLayout m_layout;
    private final int[] m_cards;
    private final int[] m_cardFlags;
    private final BaseCardLayerSlot[] m_slots;
    /**
     * Number of non-zero entries in m_cards, kept in step by setCardAt, removeCardAt, setCards,
     * setCardsString and clear.
     */
    private int m_cardsLeft;

    @Override
    public boolean isEmpty() {
        return m_cardsLeft == 0;
    }

    @Override
    public int getCardsCount() {
        return m_cardsLeft;
    }

    @Override
    public CardLayout getLayout() {
        return m_layout;
    }

    @Override
    public CardLayer getBelowLayer() {
        return m_belowLayer;
    }

    @Override
    public void setBelowLayer(CardLayer layer) {
        m_belowLayer = layer;
    }

    @Override
    public CardLayer getAboveLayer() {
        return m_aboveLayer;
    }

    @Override
    public void setAboveLayer(CardLayer layer) {
        m_aboveLayer = layer;
        // The above layer decides which of this layer's cards are covered, so every slot is
        // recomputed whenever it changes; setting null marks all slots uncovered.
        refreshUncoveredCards();
    }

    @Override
    public void setEventListener(CardLayerEventListener listener) {
        m_cardLayerEventListener = listener;
    }

    protected CardLayerEventListener getEventListener() {
        return m_cardLayerEventListener;
    }

    /**
     * Creates new instance of {@code BaseCardLayer}.
     *
     * @param layout Layer layout.
     */
    public BaseCardLayer(CardLayout layout) {
        m_layout = layout;

        // The slot count is read only once, so the arrays assume the layout keeps that count.
        int slotsCount = getLayout().getSlotsCount();
        m_cards = new int[slotsCount];
        m_cardFlags = new int[slotsCount];
        m_slots = new BaseCardLayerSlot[slotsCount];

        // Every slot starts face up and uncovered, with no highlight, until a refresh or setter
        // says otherwise.
        setDefaultFlags();
    }

    private void setDefaultFlags() {
        int defaultCardFlags = CARD_FLAG_TURNED | CARD_FLAG_UNCOVERED;
        for (int index = 0; index < m_cards.length; index++) {
            m_cardFlags[index] = defaultCardFlags;
        }
    }

    @Override
    public Rectangle draw(Object canvas) {
        // Empty slots are skipped; a face-down card draws the back image, and the highlight is
        // drawn on top of whichever face was drawn. The result is always Rectangle.Empty.
        Rectangle cardRectangle;
        for (int index = 0; index < m_cards.length; index++) {
            if (!isCardExists(index)) {
                continue;
            }

            cardRectangle = getLayout().getSlotRectangle(index);
            if (getTurnedAt(index)) {
                CardHelper.Instance.drawCard(getCardAt(index), canvas, cardRectangle.X, cardRectangle.Y);
            } else {
                //Card back.
                CardHelper.Instance.drawCard(CardHelper.BACK_BEACH, canvas, cardRectangle.X, cardRectangle.Y);
            }

            if (getHighlightAt(index)) {
                //Highlight overlay.
                CardHelper.Instance.drawCard(CardHelper.SPECIAL_HIGHLIGHT, canvas, cardRectangle.X, cardRectangle.Y);
            }
        }

        return Rectangle.Empty;
    }

    @Override
    public int[] getCards() {
        // Returns the internal array itself, so writes to it bypass the card count and the events.
        return m_cards;
    }

    @Override
    public void setCards(int[] cards) {
        // Copies the values and recounts non-zero cards without per-card events or flag changes;
        // only the below layer is fully refreshed, because only this layer's cards can cover it.
        if (cards.length != getLayout().getSlotsCount()) {
            throw new AssertionError("Cards count doesn't match slots count.");
        }

        m_cardsLeft = 0;
        for (int cardIndex = 0; cardIndex < cards.length; cardIndex++) {
            m_cards[cardIndex] = cards[cardIndex];
            if (m_cards[cardIndex] != 0) {
                m_cardsLeft++;
            }
        }

        CardLayer belowLayer = getBelowLayer();
        if (belowLayer != null) {
            belowLayer.refreshUncoveredCards();
        }
    }

    @Override
    public void clear() {
        // Zeroes every slot without per-card events and without refreshing the below layer, but
        // still calls the onLayerCleared hook.
        for (int cardIndex = 0; cardIndex < m_cards.length; cardIndex++) {
            m_cards[cardIndex] = 0;
        }
        m_cardsLeft = 0;

        onLayerCleared();
    }

    @Override
    public CardSlot getSlotAt(int slotIndex) {
        // Created lazily, so later calls for the same index return the same slot instance.
        if(m_slots[slotIndex] == null){
            m_slots[slotIndex] = new BaseCardLayerSlot(this, slotIndex);
        }

        return m_slots[slotIndex];
    }

    boolean isCardExists(int slotIndex) {
        return m_cards[slotIndex] != 0;
    }

    int getCardAt(int slotIndex) {
        return m_cards[slotIndex];
    }

    void setCardAt(int slotIndex, int card) {
        // A value of 0 is treated as a removal, so the count and the removal event stay
        // consistent.
        if (card == 0) {
            removeCardAt(slotIndex);
        } else {
            // A card set over another one replaces it; only a card set on an empty slot adds to
            // the count.
            if (m_cards[slotIndex] == 0)
                m_cardsLeft++;
            m_cards[slotIndex] = card;

            onCardSet(slotIndex);
        }
    }

    void removeCardAt(int slotIndex) {
        // Removing from an already empty slot changes nothing and fires no event.
        if (m_cards[slotIndex] != 0) {
            m_cards[slotIndex] = 0;
            m_cardsLeft--;

            onCardRemoved(slotIndex);
        }
    }

    void setUncoveredAt(int slotIndex, boolean uncovered) {
        if (uncovered) {
            m_cardFlags[slotIndex] |= CARD_FLAG_UNCOVERED;
        } else {
            m_cardFlags[slotIndex] &= ~CARD_FLAG_UNCOVERED;
        }

        // The listener is told on every call, even when the flag did not change, so each refreshed
        // slot produces an event.
        onCardSlotUncoveredChanged(getSlotAt(slotIndex), uncovered);
    }

    boolean getUncoveredAt(int slotIndex) {
        return (m_cardFlags[slotIndex] & CARD_FLAG_UNCOVERED) == CARD_FLAG_UNCOVERED;
    }

    /**
     * The highlight and turned setters only change the flag bit; they fire no event.
     */
    void setHighlightAt(int slotIndex, boolean highlight) {
        if (highlight) {
            m_cardFlags[slotIndex] |= CARD_FLAG_HIGHLIGHTED;
        } else {
            m_cardFlags[slotIndex] &= ~CARD_FLAG_HIGHLIGHTED;
        }
    }

    boolean getHighlightAt(int slotIndex) {
        return (m_cardFlags[slotIndex] & CARD_FLAG_HIGHLIGHTED) == CARD_FLAG_HIGHLIGHTED;
    }

    void setTurnedAt(int slotIndex, boolean turned) {
        if (turned) {
            m_cardFlags[slotIndex] |= CARD_FLAG_TURNED;
        } else {
            m_cardFlags[slotIndex] &= ~CARD_FLAG_TURNED;
        }
    }

    boolean getTurnedAt(int slotIndex) {
        return (m_cardFlags[slotIndex] & CARD_FLAG_TURNED) == CARD_FLAG_TURNED;
    }

    /**
     * A new card can only cover more, so only below slots that are currently uncovered and overlap
     * this slot's rectangle are refreshed. The refresh then tests each of them against every
     * non-empty slot of the below layer's above layer.
     */
    protected void onCardSet(int slotIndex) {
        CardLayer belowLayer = getBelowLayer();
        if (belowLayer != null) {
            Rectangle removedCardRectangle = getLayout().getSlotRectangle(slotIndex);
            CardLayout belowLayerLayout = belowLayer.getLayout();
            int belowLayerSlotsCount = belowLayerLayout.getSlotsCount();

            List<Integer> indicesToRefresh = new ArrayList<>(belowLayerSlotsCount);

            CardSlot belowCardSlot;
            Rectangle belowCardRectangle;
            for (int cardIndex = 0; cardIndex < belowLayerSlotsCount; cardIndex++) {
                belowCardSlot = belowLayer.getSlotAt(cardIndex);
                if (belowCardSlot.isUncovered()) {
                    belowCardRectangle = belowLayerLayout.getSlotRectangle(cardIndex);
                    if (belowCardRectangle.intersectsWith(removedCardRectangle)) {
                        indicesToRefresh.add(cardIndex);
                    }
                }
            }

            if (indicesToRefresh.size() != 0) {
                int[] indices = new int[indicesToRefresh.size()];
                for (int i = 0; i < indicesToRefresh.size(); i++) {
                    indices[i] = indicesToRefresh.get(i);
                }
                belowLayer.refreshUncoveredCards(indices);
            }
        }

        // The listener is told after the below layer has refreshed, so it already sees updated
        // uncovered flags.
        CardLayerEventListener cardLayerEventListener = m_cardLayerEventListener;
        if (cardLayerEventListener != null) {
            cardLayerEventListener.onCardSet(this, getSlotAt(slotIndex));
        }
    }

    /**
     * Removing a card can only uncover, so only covered below slots that overlap are refreshed;
     * another card in this layer may still cover them, and the refresh checks for that.
     */
    protected void onCardRemoved(int slotIndex) {
        CardLayer belowLayer = getBelowLayer();
        if (belowLayer != null) {
            Rectangle removedCardRectangle = getLayout().getSlotRectangle(slotIndex);
            CardLayout belowLayerLayout = belowLayer.getLayout();
            int belowLayerSlotsCount = belowLayerLayout.getSlotsCount();

            List<Integer> indicesToRefresh = new ArrayList<>(belowLayerSlotsCount);

            CardSlot belowCardSlot;
            Rectangle belowCardRectangle;
            for (int cardIndex = 0; cardIndex < belowLayerSlotsCount; cardIndex++) {
                belowCardSlot = belowLayer.getSlotAt(cardIndex);
                if (!belowCardSlot.isUncovered()) {
                    belowCardRectangle = belowLayerLayout.getSlotRectangle(cardIndex);
                    if (belowCardRectangle.intersectsWith(removedCardRectangle)) {
                        indicesToRefresh.add(cardIndex);
                    }
                }
            }

            if (indicesToRefresh.size() != 0) {
                int[] indices = new int[indicesToRefresh.size()];
                for (int i = 0; i < indicesToRefresh.size(); i++) {
                    indices[i] = indicesToRefresh.get(i);
                }
                belowLayer.refreshUncoveredCards(indices);
            }
        }

        CardLayerEventListener cardLayerEventListener = m_cardLayerEventListener;
        if (cardLayerEventListener != null) {
            cardLayerEventListener.onCardRemoved(this, getSlotAt(slotIndex));
        }

        // When removeCardAt empties the last slot, the onLayerCleared hook runs after the
        // listener.
        if (m_cardsLeft == 0) {
            onLayerCleared();
        }
    }

    /**
     * No-op hook for subclasses; it is called by clear and by the removal of the last card.
     */
    protected void onLayerCleared() {
    }

    protected void onCardSlotTouched(CardSlot slot, boolean up, boolean twice, Point touchOffset) {
        CardLayerEventListener cardLayerEventListener = m_cardLayerEventListener;
        if (cardLayerEventListener != null) {
            cardLayerEventListener.onCardSlotTouched(this, slot, up, twice, touchOffset);
        }
    }

    protected void onCardSlotUncoveredChanged(CardSlot slot, boolean uncovered) {
        CardLayerEventListener cardLayerEventListener = m_cardLayerEventListener;
        if (cardLayerEventListener != null) {
            cardLayerEventListener.onCardSlotUncoveredChanged(this, slot, uncovered);
        }
    }

    @Override
    public void refreshUncoveredCards(int[] slotIndicesToRefresh) {
        if (getAboveLayer() == null) {
            for(int cardIndex : slotIndicesToRefresh){
                setUncoveredAt(cardIndex, true);
            }
            return;
        }

        boolean isCardUncovered;
        Rectangle cardRectangle;
        Rectangle aboveCardRectangle;

        for (int cardIndex : slotIndicesToRefresh) {
            //Card is uncovered by default.
            isCardUncovered = true;
            cardRectangle = getLayout().getSlotRectangle(cardIndex);

            int aboveLayerSlotsCount = getAboveLayer().getLayout().getSlotsCount();
            for (int aboveCardIndex = 0; aboveCardIndex < aboveLayerSlotsCount; aboveCardIndex++) {
                if (getAboveLayer().getSlotAt(aboveCardIndex).isEmpty()) {
                    continue;
                }

                aboveCardRectangle = getAboveLayer().getLayout().getSlotRectangle(aboveCardIndex);
                if (aboveCardRectangle.intersectsWith(cardRectangle)) {
                    //Card is above current card - current card is not uncovered.
                    isCardUncovered = false;
                    break;
                }
            }

            setUncoveredAt(cardIndex, isCardUncovered);
        }
    }

    @Override
    public void refreshUncoveredCards() {
        if (getAboveLayer() == null) {
            for (int cardIndex = 0; cardIndex < m_cardFlags.length; cardIndex++) {
                setUncoveredAt(cardIndex, true);
            }
            return;
        }

        boolean isCardUncovered;
        Rectangle cardRectangle;
        Rectangle aboveCardRectangle;

        for (int cardIndex = 0; cardIndex < m_cardFlags.length; cardIndex++) {
            //Card is uncovered by default.
            isCardUncovered = true;
            cardRectangle = getLayout().getSlotRectangle(cardIndex);

            int aboveLayerSlotsCount = getAboveLayer().getLayout().getSlotsCount();
            for (int aboveCardIndex = 0; aboveCardIndex < aboveLayerSlotsCount; aboveCardIndex++) {
                if (getAboveLayer().getSlotAt(aboveCardIndex).isEmpty()) {
                    continue;
                }

                aboveCardRectangle = getAboveLayer().getLayout().getSlotRectangle(aboveCardIndex);
                if (aboveCardRectangle.intersectsWith(cardRectangle)) {
                    //Card is above current card - current card is not uncovered.
                    isCardUncovered = false;
                    break;
                }
            }

            setUncoveredAt(cardIndex, isCardUncovered);
        }
    }

    @Override
    public boolean touch(int x, int y, boolean up, boolean twice) {
        // A result of -1 means the point is outside any slot, and empty slots also return false,
        // so only touches on a card reach the listener.
        int cardIndexAtPoint = getLayout().getSlotIndexAtPoint(x,y);
        if (cardIndexAtPoint == -1 || !isCardExists(cardIndexAtPoint)) {
            return false;
        }

        CardSlot touchedSlot = getSlotAt(cardIndexAtPoint);
        Rectangle touchedSlotRectangle = touchedSlot.getRectangle();
        // Gives the offset of the touch inside the card; a touch at (130,45) on a slot at (100,40)
        // gives (30,5).
        Point touchOffset = new Point(x - touchedSlotRectangle.X, y - touchedSlotRectangle.Y);
        onCardSlotTouched(touchedSlot, up, twice, touchOffset);

        return true;
    }

    @Override
    public String getCardsString() {
        // Writes comma-separated values in slot order; for example, slots holding 5, empty and 12
        // give "5,0,12". The factor of 4 only sizes the buffer.
        StringBuilder builder = new StringBuilder(m_cards.length * 4);
        for (int i = 0; i < m_cards.length; i++) {
            if (i != 0) {
                builder.append(',');
            }

            builder.append(m_cards[i]);
        }

        return builder.toString();
    }

    @Override
    public int setCardsString(String cardsString) {
        // A null or empty string leaves the current cards untouched and returns 0, not the current
        // count.
        if (cardsString == null || cardsString.length() == 0) {
            return 0;
        }

        // Needs exactly one entry per slot; Integer.parseInt throws NumberFormatException on a
        // non-numeric entry.
        String cards[] = cardsString.split(",");
        if (cards.length != getLayout().getSlotsCount()) {
            throw new AssertionError("Cards count doesn't match slots count.");
        }

        m_cardsLeft = 0;
        for (int i = 0; i < cards.length; i++) {
            m_cards[i] = Integer.parseInt(cards[i]);
            if (m_cards[i] != 0) {
                m_cardsLeft++;
            }
        }

        CardLayer belowLayer = getBelowLayer();
        if (belowLayer != null) {
            belowLayer.refreshUncoveredCards();
        }

        // Returns the number of non-empty slots after loading.
        return m_cardsLeft;
    }

}
