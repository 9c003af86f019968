/*
 * The geometry a layer needs from its layout: bounds, slot count, slot rectangles and a
 * point-to-slot lookup.
 */
package net.garvavex.solitaire.game.layers;

import net.garvavex.monoHelper.Rectangle;

public interface CardLayout {
    Rectangle getBounds();

    int getSlotsCount();

    int getSlotIndexAtPoint(int x, int y);

    Rectangle getSlotRectangle(int index);
}
