/*
 * Contract for objects hit-tested by point and sent touch events with up and hover flags.
 */
package net.garvavex.solitaire.game;

public interface Touchable {
    public abstract boolean hitTest(int x, int y);
    public abstract boolean touch(int x, int y, boolean up, boolean hover);
}
