/*
 * Callbacks that BaseCardLayer fires, passing itself and the slot, after a card is set or removed,
 * a slot with a card is touched, or a slot's uncovered flag is written.
 */
package net.garvavex.solitaire.game.layers;

import net.garvavex.monoHelper.Point;
import net.garvavex.solitaire.game.CardSlot;

public interface CardLayerEventListener {
    void onCardSet(CardLayer cardLayer, CardSlot slot);

    void onCardRemoved(CardLayer cardLayer, CardSlot slot);

    void onCardSlotTouched(CardLayer cardLayer, CardSlot slot, boolean up, boolean twiceOnTheSpot, Point touchOffset);

    void onCardSlotUncoveredChanged(CardLayer cardLayer, CardSlot slot, boolean uncovered);
}
