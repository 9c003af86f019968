package net.garvavex.solitaire.game.actions;

import java.util.List;

import net.garvavex.monoHelper.Rectangle;

/**
 * Runs its actions one after another, each started only once the one before has finished: in
 * order on redo and in reverse order on undo. Draws the action in progress.
 */
public class CompositeAction extends BaseAction {
    private final List<BaseAction> m_actions;
    /** Index of the action in progress; equals the size (redo) or -1 (undo) once all are done. */
    private int m_current;
    /** +1 while redoing, -1 while undoing. */
    private int m_step;

    public CompositeAction(List<BaseAction> actions, boolean reversible) {
        super(reversible);
        m_actions = actions;
    }

    /** Returns whether there are no actions to run. */
    public boolean empty() { return m_actions.size() == 0; }

    private BaseAction current() {
        return m_current >= 0 && m_current < m_actions.size() ? m_actions.get(m_current) : null;
    }

    /** Starts the action at the given index, if there is one. */
    private void start(int index) {
        m_current = index;
        BaseAction action = current();
        if (action != null) {
            if (m_step > 0) {
                action.redo();
            } else {
                action.undo();
            }
        }
    }

    /** Processes the actions in turn until one is still in progress. */
    private boolean processActions() {
        for (BaseAction action = current(); action != null; action = current()) {
            if (!action.process()) {
                return false;
            }
            action.finish();
            start(m_current + m_step);
        }
        return true;
    }

    /** Finishes the action in progress and runs all the remaining ones at once. */
    private void finishActions() {
        for (BaseAction action = current(); action != null; action = current()) {
            action.finish();
            start(m_current + m_step);
        }
    }

    @Override
    protected void doStartRedo() {
        m_step = 1;
        start(0);
    }
    @Override
    protected void doStartUndo() {
        m_step = -1;
        start(m_actions.size() - 1);
    }

    @Override
    protected void doFinishRedo() {
        finishActions();
    }
    @Override
    protected void doFinishUndo() {
        finishActions();
    }

    @Override
    protected boolean doProcessRedo(long delta) {
        return processActions();
    }
    @Override
    protected boolean doProcessUndo(long delta) {
        return processActions();
    }

    @Override
    public boolean drawable() {
        BaseAction action = current();
        return action != null && action.drawable();
    }
    @Override
    protected Rectangle doDraw(Object canvas) {
        BaseAction action = current();
        return action != null ? action.draw(canvas) : Rectangle.Empty;
    }
}
