package net.garvavex.solitaire.game.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the actions of one transaction and turns them into a single CompositeAction.
 */
public class CompositeActionBuilder {
	private final List<BaseAction> m_child;
	private CompositeAction m_result;
	private boolean m_reversible;
    private final boolean m_processImmediately;

    public boolean getProcessImmediately() { return m_processImmediately; }
	
	/**
	 * The no-argument builder processes its actions immediately. ActionManager.beginTransaction()
	 * passes false instead.
	 */
	public CompositeActionBuilder() {
        this(true);
    }
    public CompositeActionBuilder(boolean processImmediately) {
        m_child = new ArrayList<BaseAction>();
        m_reversible = true;
        m_processImmediately = processImmediately;
    }
	
	/** Adds the action. */
	public void add(BaseAction action) {
		m_child.add(action);
	}
	/** Adds all the actions. */
	public void addAll(Iterable<BaseAction> actions) {
		for (BaseAction action : actions) {
			m_child.add(action);
		}
	}
	
	/** Sets the value which indicates whether the composite action is reversible. */
	public void setReversible(boolean reversible) {
		m_reversible = reversible;
	}
	
	/** Returns the final action. */
	public CompositeAction getResult() {
		// The result is built once and cached. Later setReversible() calls do not change it.
		if (m_result == null) {
			m_result = new CompositeAction(m_child, m_reversible);
		}
		return m_result;
	}
	
	/** Returns the last action in the builder. */
	public BaseAction getLastAction() {
		return m_child.size() == 0 ? null : m_child.get(m_child.size() - 1);
	}

    /** Returns whether all the actions in the builder are processed. */
    public boolean allActionsProcessed() {
        // A builder with no actions counts as fully processed.
        for (BaseAction action : m_child) {
            if (!action.processed()) {
                return false;
            }
        }
        return true;
    }
}
