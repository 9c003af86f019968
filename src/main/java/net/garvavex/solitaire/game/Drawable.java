/*
 * Contract for objects that report whether to draw and render onto an untyped canvas.
 */
package net.garvavex.solitaire.game;

import net.garvavex.monoHelper.Rectangle;

public interface Drawable {
    public abstract boolean canDraw();
    public abstract Rectangle draw(Object canvas);
}
