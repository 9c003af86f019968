package net.garvavex.solitaire.game.actions;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.GameTime;

/**
 * An undoable step of a game. redo() or undo() starts a direction, process() advances it until it
 * is done, and finish() completes it. Subclasses put their logic in the 'do*' hooks.
 */
public abstract class BaseAction {
    /** States read through getState(); ActionManager tests for STATE_REDONE and STATE_UNDONE. */
    private static final int STATE_NEW = 0;
    private static final int STATE_REDOING = 1;
    private static final int STATE_REDO_PROCESSED = 2;
    static final int STATE_REDONE = 3;
    private static final int STATE_UNDOING = 4;
    private static final int STATE_UNDO_PROCESSED = 5;
    static final int STATE_UNDONE = 6;

    private final boolean m_reversible;
    private int m_state = STATE_NEW;
    /** Game time of the last start or process call. */
    private long m_lastTime;

    public BaseAction() {
        this(true);
    }

    /**
     * @param reversible whether ActionManager keeps the action in its undo history.
     */
    public BaseAction(boolean reversible) {
        m_reversible = reversible;
    }

    public int getState() { return m_state; }

    public boolean reversible() { return m_reversible; }

    /** Returns whether the started direction has been finished. */
    public boolean processed() { return m_state == STATE_REDONE || m_state == STATE_UNDONE; }

    /** Starts the redo direction. */
    public void redo() {
        m_state = STATE_REDOING;
        m_lastTime = now();
        doStartRedo();
    }

    /** Starts the undo direction. */
    public void undo() {
        m_state = STATE_UNDOING;
        m_lastTime = now();
        doStartUndo();
    }

    /**
     * Advances the started direction by the game time since the last call.
     * @return true when that direction is done and may be finished.
     */
    public boolean process() {
        final long now = now();
        final long delta = now - m_lastTime;
        m_lastTime = now;
        if (m_state == STATE_REDOING && doProcessRedo(delta)) {
            m_state = STATE_REDO_PROCESSED;
        } else if (m_state == STATE_UNDOING && doProcessUndo(delta)) {
            m_state = STATE_UNDO_PROCESSED;
        }
        return m_state != STATE_REDOING && m_state != STATE_UNDOING;
    }

    /** Completes the started direction, processed or not. */
    public void finish() {
        if (m_state == STATE_REDOING || m_state == STATE_REDO_PROCESSED) {
            doFinishRedo();
            m_state = STATE_REDONE;
        } else if (m_state == STATE_UNDOING || m_state == STATE_UNDO_PROCESSED) {
            doFinishUndo();
            m_state = STATE_UNDONE;
        }
    }

    /** By default an action draws nothing. */
    public boolean drawable() { return false; }

    public Rectangle draw(Object canvas) { return doDraw(canvas); }

    protected Rectangle doDraw(Object canvas) { return Rectangle.Empty; }

    /** Refreshes the game clock, which leaves paused time out. */
    private static long now() {
        GameTime.updateNow();
        return GameTime.Now;
    }

    protected abstract void doStartRedo();
    protected abstract void doStartUndo();
    protected abstract void doFinishRedo();
    protected abstract void doFinishUndo();
    protected abstract boolean doProcessRedo(long delta);
    protected abstract boolean doProcessUndo(long delta);
}
