package net.garvavex.monoHelper;

/**
 * .NET-style rectangle. The left and top edges are inside, the right and bottom edges are not.
 */
public class Rectangle {
    /** Zero-sized rectangle at the origin: "nothing drawn". */
    public static final Rectangle Empty = new Rectangle(0, 0, 0, 0);

    public int X;
    public int Y;
    public int Width;
    public int Height;

    public Rectangle(int x, int y, int width, int height) {
        X = x;
        Y = y;
        Width = width;
        Height = height;
    }

    public boolean contains(int x, int y) {
        return x >= X && x < X + Width && y >= Y && y < Y + Height;
    }

    /**
     * True only where the two share an area. Rectangles that merely touch at an edge, such as
     * neighbouring cards of one row, do not intersect.
     */
    public boolean intersectsWith(Rectangle rect) {
        return rect.X < X + Width && X < rect.X + rect.Width && rect.Y < Y + Height && Y < rect.Y + rect.Height;
    }
}
