package net.garvavex.solitaire.game.actions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.Drawable;

/**
 * Singleton that keeps the undo/redo history, queues started actions until they finish, and groups
 * actions into transactions. It is drawable so the action being processed can draw itself.
 */
public class ActionManager implements Drawable {
    /** The one and only instance of this class. */
    private static volatile ActionManager s_instance = null;

    /** Listener of the manager's events. */
    private ActionManagerEventListener m_eventListener;

    /** The action currently being modified/processed. */
    private BaseAction m_currentActionToProcess;

    /** Maximum amount of actions in the history (max 'undo' length). */
    private final int m_capacity;
    /** The history of the actions. */
    private final List<BaseAction> m_history;
    /** Index of the current action in the history. The index does NOT point to the action to be processed, but to the last one that was done. */
    private int m_currentHistoryIndex;
    /** Actions to process (redo/undo). */
    private final Queue<BaseAction> m_toProcess;

    /** The transaction stack. */
    private final Stack<CompositeActionBuilder> m_transactions;

    /** Returns whether the manager has all the actions processed (the latter can happen due to the animations). */
    public boolean isEmpty() { return m_toProcess.size() == 0 && m_currentActionToProcess == null; }

    /** Returns whether the manager can process more actions (the latter can happen due to the animations). */
    public boolean canUpdate() {  return m_toProcess.size() > 0 || m_currentActionToProcess == null; }

    /** Returns whether there are actions to undo in history. */
    public boolean canUndo() { return m_currentHistoryIndex >= 0; }
    /** Returns whether there are actions to redo in history. */
    public boolean canRedo() {  return m_history.size() > 0 && m_currentHistoryIndex < m_history.size() - 1; }

    /** Returns the instance of this class. */
    public static ActionManager getInstance() {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance.
        if (s_instance == null) {
            synchronized (ActionManager.class) {
                if (s_instance == null) {
                    s_instance = new ActionManager();
                }
            }
        }
        return s_instance;
    }

    private ActionManager() {
        // The default history keeps at most 100 undoable actions.
        this(100);
    }
    private ActionManager(int capacity) {
        m_capacity = capacity;
        m_history = new ArrayList<BaseAction>(capacity);
        // -1 means nothing has been done yet, so canUndo() is false.
        m_currentHistoryIndex = -1;
        m_toProcess = new LinkedList<BaseAction>();
        m_transactions = new Stack<CompositeActionBuilder>();
    }

    /**
     * Finishes all the pending actions at once.
     * @return true if there were actions to finish; false if there were no actions to process.
     */
    public boolean finishAll() {
        // The current action goes first, then the queue in FIFO order, so actions finish in the
        // order they were started. Fields are cleared before any finish() runs.
        List<BaseAction> actions = new ArrayList<BaseAction>();
        if (m_currentActionToProcess != null) {
            actions.add(m_currentActionToProcess);
            m_currentActionToProcess = null;
        }
        while (m_toProcess.size() != 0) {
            actions.add(m_toProcess.poll());
        }
        for (BaseAction action : actions) {
            action.finish();
        }

        return actions.size() != 0;
    }

    /** Adds and possibly processes the action. */
    public void add(BaseAction action) {
        // Non-reversible actions skip both the history and any open transaction, but still fall
        // through to redo() below.
        if (!action.reversible()) {
            // (the action is not kept in the history but is still processed immediately)
        }
        else if (m_transactions.size() == 0) {
            addInternal(action);
        }
        else {
            CompositeActionBuilder transaction = m_transactions.peek();
            transaction.add(action);
            // In a deferred transaction the action is only collected. It runs when
            // endTransaction() redoes the whole composite.
            if (!transaction.getProcessImmediately()) {
                return;
            }
        }

        // Process the action
        redo(action);
    }

    /** Adds but does NOT process the action. */
    private void addInternal(BaseAction action) {
        // Trimming first drops any redo branch past the current index, so the new action becomes
        // the last entry.
        trim();
        m_history.add(action);
        ++m_currentHistoryIndex;
    }

    /** Removes all the actions. */
    public void clear() {
        m_history.clear();
        m_toProcess.clear();
        m_transactions.clear();
        m_currentHistoryIndex = -1;
        m_currentActionToProcess = null;
    }

    /** Redoes the action. */
    public void redo() {
        if (canRedo()) {
            // The index advances even when the action is skipped as already redone.
            ++m_currentHistoryIndex;
            BaseAction toRedo = m_history.get(m_currentHistoryIndex);
            if (toRedo != null && toRedo.getState() != BaseAction.STATE_REDONE) {
                redo(toRedo);
            }
        }
    }

    /** Undoes the action. */
    public void undo() {
        if (canUndo()) {
            BaseAction toUndo = m_history.get(m_currentHistoryIndex);
            --m_currentHistoryIndex;
            if (toUndo != null && toUndo.getState() != BaseAction.STATE_UNDONE) {
                undo(toUndo);
            }
        }
    }

    /**
     * Modifies and processes the actions (redo/undo).
     * @return true if there are more actions to process (and thus the next update is required); false if there are no more actions to process.
     */
    public boolean update() {
        // Several instant actions can finish in one call. The loop stops at the first action whose
        // process() returns false and keeps it as current for the next call.
        while (m_toProcess.size() != 0 || m_currentActionToProcess != null) {
            if (m_currentActionToProcess == null) {
                m_currentActionToProcess = m_toProcess.poll();
            }
            // A null entry in the queue ends the update.
            if (m_currentActionToProcess == null) {
                return false;
            }
            if (!m_currentActionToProcess.process()) {
                return true;
            }

            // Done with this action:

            BaseAction finishedAction = m_currentActionToProcess;
            m_currentActionToProcess = null;

            // The state is read after finish(). The listener hears only about redone and undone
            // actions.
            finishedAction.finish();

            if (finishedAction.getState() == BaseAction.STATE_REDONE) {
                onActionDone(finishedAction);
            }
            else if (finishedAction.getState() == BaseAction.STATE_UNDONE) {
                onActionUndone(finishedAction);
            }
        }

        return false;
    }

    /**
     * Returns whether the manager can be drawn.
     * @return always true.
     */
    @Override
    public boolean canDraw() {
        return true;
    }
    /**
     * Draws the manager on the specified canvas and returns the bounding box.
     */
    @Override
    public Rectangle draw(Object canvas) {
        if (m_toProcess.size() == 0 && m_currentActionToProcess == null) {
            return Rectangle.Empty;
        }
        // Drawing may move the next queued action into the current slot, the same way update()
        // does.
        if (m_currentActionToProcess == null) {
            m_currentActionToProcess = m_toProcess.poll();
        }
        if (m_currentActionToProcess != null && m_currentActionToProcess.drawable()) {
            return m_currentActionToProcess.draw(canvas);
        }
        return Rectangle.Empty;
    }

    /** Enqueues the action and starts processing it. */
    private void redo(BaseAction action) {
        // The action is started here. Processing and finishing happen later in update() or
        // finishAll().
        action.redo();
        m_toProcess.offer(action);
    }
    /** Enqueues the action and starts processing it. */
    private void undo(BaseAction action) {
        action.undo();
        m_toProcess.offer(action);
    }

    /** Trims the history to the max size. */
    private void trim() {
        // Example: with 5 actions and index 2 after two undos, the last two are dropped, leaving
        // 3. The oldest are then removed until at most m_capacity remain.
        int index = m_currentHistoryIndex + 1;
        while (index < m_history.size()) { // all the 'newer' actions are forgotten
            m_history.remove(m_history.size() - 1);
        }
        while (m_history.size() > m_capacity) { // the number of 'older' actions is limited
            m_history.remove(0);
        }

        // The index ends on the newest kept action.
        if (m_currentHistoryIndex != m_history.size() - 1) {
            m_currentHistoryIndex = m_history.size() - 1;
        }
    }


    /** Begins a new transaction. */
    public void beginTransaction() {
        beginTransaction(false);
    }
    /**
     * Begins a new transaction.
     * @param processImmediately if true, then the actions of this transaction will be processed immediately.
     */
    public void beginTransaction(boolean processImmediately) {
        CompositeActionBuilder transaction = new CompositeActionBuilder(processImmediately);
        m_transactions.push(transaction);
    }
    /**
     * Ends the last transaction (the current).
     * If the number of actions is not 0, then adds the result to the history and processes it,
     * unless its actions were already processed immediately.
     */
    public void endTransaction() {
        // An endTransaction() without a matching begin is ignored.
        if (m_transactions.size() == 0) {
            return; // wrong call
        }
        CompositeActionBuilder transaction = m_transactions.pop();
        CompositeAction compositeAction = transaction.getResult();
        // An empty transaction adds nothing to the history. With processImmediately the children
        // already ran one by one, so only the composite is recorded.
        if (!compositeAction.empty()) {
            addInternal(compositeAction);
            if (!transaction.getProcessImmediately()) {
                redo(compositeAction); // finally process the result
            }
        }
    }
    /**
     * Returns whether all the actions of the current transaction are processed (if exists at all).
     */
    public boolean currentTransactionFinished() {
        if (m_transactions.size() == 0) {
            return true; // there are no unfinished transactions
        }
        CompositeActionBuilder transaction = m_transactions.peek();
        return transaction.allActionsProcessed();
    }

    /** Sets the manager's event listener. */
    public void setEventListener(ActionManagerEventListener listener) { m_eventListener = listener; }
    /** Returns the manager's event listener (if any). */
    protected ActionManagerEventListener getEventListener() { return m_eventListener; }
    /** Catches the event of redone actions and forwards the event to the listener (if exists). */
    protected void onActionDone(BaseAction action) {
        ActionManagerEventListener eventListener = getEventListener();
        if (eventListener != null) {
            eventListener.onActionDone(this, action);
        }
    }
    /** Catches the event of undone actions and forwards the event to the listener (if exists). */
    protected void onActionUndone(BaseAction action) {
        ActionManagerEventListener eventListener = getEventListener();
        if (eventListener != null) {
            eventListener.onActionUndone(this, action);
        }
    }
}
