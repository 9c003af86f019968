/*
 * Animates moving cards between two slots, on top of the plain slot move. Starting a redo or undo
 * first lifts the cards through the base class, then builds a drawer that slides them from one
 * slot's top-left corner to the other's. Each processing step advances the drawer until it reports
 * done, and the manager draws it while it exists. Finishing drops the drawer before the base class
 * places the cards and plays the sound.
 */
package net.garvavex.solitaire.game.actions.moves.extra;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.actions.moves.CardsMoveDrawer;

/**
 * Action that moves cards between slots.
 */
public class AnimatedSlotBasedMove extends SimpleSlotBasedMove {

    private CardsMoveDrawer m_cardsMoveDrawer;
    private int m_speed;
    private int m_cardSpacing;

    /**
     * The main constructor.
     * @param from 'from' slot.
     * @param to 'to' slot.
     * @param speed speed of animation.
     */
    public AnimatedSlotBasedMove(CardSlot from, CardSlot to, int speed) {
        // Moves at most one card, with no spacing between the moved cards.
        this(from, to, 1, speed, 0);
    }

    /**
     * The main constructor.
     * @param from 'from' slot.
     * @param to 'to' slot.
     * @param maxCardsToMove max number of cards to move.
     * @param speed speed of animation.
     * @param cardSpacing spacing between the moved cards.
     */
    public AnimatedSlotBasedMove(CardSlot from, CardSlot to, int maxCardsToMove, int speed, int cardSpacing) {
        super(from, to, maxCardsToMove);
        m_speed = speed;
        m_cardSpacing = cardSpacing;
    }

    @Override
    public boolean drawable() {
        // False before a start and after a finish, because the drawer only exists between those
        // two calls.
        return m_cardsMoveDrawer != null && m_cardsMoveDrawer.drawable();
    }
    @Override
    public Rectangle doDraw(Object canvas) {
        return m_cardsMoveDrawer != null ? m_cardsMoveDrawer.draw(canvas) : Rectangle.Empty;
    }

    @Override
    protected void doStartRedo() {
        super.doStartRedo();
        Rectangle fromRectangle = getFromSlot().getRectangle();
        Point fromPoint = new Point(fromRectangle.X, fromRectangle.Y);
        Rectangle toRectangle = getToSlot().getRectangle();
        Point toPoint = new Point(toRectangle.X, toRectangle.Y);
        // Built after super.doStartRedo, so getCards already holds the cards just removed from the
        // source slot.
        m_cardsMoveDrawer = new CardsMoveDrawer(getCards(), fromPoint, toPoint, m_speed, m_cardSpacing, false);
        m_cardsMoveDrawer.redo();
    }
    @Override
    protected void doStartUndo() {
        super.doStartUndo();
        // On undo the path runs the other way, from the target slot back to the source, but the
        // drawer is still started with redo.
        Rectangle fromRectangle = getToSlot().getRectangle();
        Point fromPoint = new Point(fromRectangle.X, fromRectangle.Y);
        Rectangle toRectangle = getFromSlot().getRectangle();
        Point toPoint = new Point(toRectangle.X, toRectangle.Y);
        m_cardsMoveDrawer = new CardsMoveDrawer(getCards(), fromPoint, toPoint, m_speed, m_cardSpacing, false);
        m_cardsMoveDrawer.redo();
    }

    @Override
    protected void doFinishRedo() {
        // Relies on a start call coming first; without one the drawer is null here.
        m_cardsMoveDrawer.finish();
        m_cardsMoveDrawer = null;
        super.doFinishRedo();
    }
    @Override
    protected void doFinishUndo() {
        m_cardsMoveDrawer.finish();
        m_cardsMoveDrawer = null;
        super.doFinishUndo();
    }

    @Override
    protected boolean doProcessRedo(long delta) {
        // The delta is ignored, and the drawer's own progress decides when the move ends.
        return m_cardsMoveDrawer.process();
    }
    @Override
    protected boolean doProcessUndo(long delta) {
        return m_cardsMoveDrawer.process();
    }
}
