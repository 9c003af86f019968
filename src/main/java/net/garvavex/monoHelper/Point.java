package net.garvavex.monoHelper;

/**
 * .NET-style point: the coordinates are public fields that callers write directly.
 */
public class Point {
    public int X;
    public int Y;

    public Point(int x, int y) {
        X = x;
        Y = y;
    }
}
