/*
 * Callbacks for a card slot of a stack gaining a card, losing one, or being touched.
 */
package net.garvavex.solitaire.game;

import net.garvavex.monoHelper.Point;

public interface StackEventListener {
    void onCardAdded(BaseStack stack, CardSlot cardSlot);
    void onCardRemoved(BaseStack stack, CardSlot cardSlot);
    void onCardSlotTouched(BaseStack stack, CardSlot cardSlot, boolean up, boolean doubleTap, Point point);
}
