package net.garvavex.solitaire.game.actions.moves;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.actions.BaseAction;

/**
 * Animation of cards gliding in a straight line between two points at a constant speed. Redo
 * moves them from 'from' to 'to', undo back again; the direction is done when they arrive.
 */
public class CardsMoveDrawer extends BaseAction {
    private final int[] m_cards;
    private final Point m_from;
    private final Point m_to;
    /** Speed in pixels a second. */
    private final int m_speed;
    /** Vertical offset between two moved cards. */
    private final int m_cardSpacing;

    private Point m_start;
    private Point m_end;
    /** Distance covered so far, in pixels. */
    private double m_distance;
    /** Top-left corner of the first card; null while nothing is in flight. */
    private Point m_position;

    public CardsMoveDrawer(int[] cards, Point from, Point to, int speed, int cardSpacing, boolean reversible) {
        super(reversible);
        m_cards = cards;
        m_from = from;
        m_to = to;
        m_speed = speed;
        m_cardSpacing = cardSpacing;
    }

    private void start(Point start, Point end) {
        m_start = start;
        m_end = end;
        m_distance = 0;
        m_position = new Point(start.X, start.Y);
    }

    private boolean move(long delta) {
        final int dx = m_end.X - m_start.X;
        final int dy = m_end.Y - m_start.Y;
        final double length = Math.sqrt((double) dx * dx + (double) dy * dy);
        m_distance += m_speed * delta / 1000.0;
        if (m_distance >= length) {
            m_position = new Point(m_end.X, m_end.Y);
            return true;
        }
        m_position = new Point(m_start.X + (int) (dx * m_distance / length), m_start.Y + (int) (dy * m_distance / length));
        return false;
    }

    @Override
    protected void doStartRedo() {
        start(m_from, m_to);
    }
    @Override
    protected void doStartUndo() {
        start(m_to, m_from);
    }

    @Override
    protected void doFinishRedo() {
        m_position = null;
    }
    @Override
    protected void doFinishUndo() {
        m_position = null;
    }

    @Override
    protected boolean doProcessRedo(long delta) {
        return move(delta);
    }
    @Override
    protected boolean doProcessUndo(long delta) {
        return move(delta);
    }

    @Override
    public boolean drawable() {
        return m_position != null;
    }
    @Override
    protected Rectangle doDraw(Object canvas) {
        int y = m_position.Y;
        for (int card : m_cards) {
            CardHelper.Instance.drawCard(card, canvas, m_position.X, y);
            y += m_cardSpacing;
        }
        return new Rectangle(m_position.X, m_position.Y, CardHelper.Instance.getCardWidth(),
                CardHelper.Instance.getCardHeight() + m_cardSpacing * (m_cards.length - 1));
    }
}
