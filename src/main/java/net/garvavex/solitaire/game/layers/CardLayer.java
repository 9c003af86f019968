package net.garvavex.solitaire.game.layers;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardSlot;

/**
 * A set of card slots stacked with other layers. Each layer tracks which of its slots are covered
 * by cards in the layer above.
 */
public interface CardLayer {
    boolean isEmpty();

    int getCardsCount();

    CardLayout getLayout();

    CardLayer getBelowLayer();

    void setBelowLayer(CardLayer layer);

    CardLayer getAboveLayer();

    void setAboveLayer(CardLayer layer);

    void setEventListener(CardLayerEventListener listener);

    int[] getCards();

    void setCards(int[] cards);

    void clear();

    Rectangle draw(Object canvas);

    CardSlot getSlotAt(int slotIndex);

    /**
     * Recomputes uncovered flags only for the given slot indices.
     */
    void refreshUncoveredCards(int[] cardIndicesToRefresh);

    /**
     * Refreshes uncovered card flags for each card in layer.
     */
    void refreshUncoveredCards();

    /**
     * @param x             Touch X coordinate.
     * @param y             Touch Y coordinate.
     * @param up            Touch-up event or touch-down.
     * @param twiceOnTheSpot Is user tapped twice on the slot.
     * @return {@code true} if touch was on a slot with card(s).
     */
    boolean touch(int x, int y, boolean up, boolean twiceOnTheSpot);

    String getCardsString();

    /**
     * Loads cards from the comma-separated form produced by getCardsString and returns the number
     * of non-empty slots.
     */
    int setCardsString(String s);
}
