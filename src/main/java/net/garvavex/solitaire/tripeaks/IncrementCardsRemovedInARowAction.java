/*
 * Undoable action that adds one to the TriPeaks count of cards removed in a row. Starting a redo
 * records the current count, and finishing it writes that count plus one. Finishing an undo writes
 * the recorded count back. Both process steps report completion at once.
 */
package net.garvavex.solitaire.tripeaks;

import net.garvavex.solitaire.game.actions.BaseAction;

public class IncrementCardsRemovedInARowAction extends BaseAction {
    private final TriPeaksGameContext m_gameContext;
    private int m_cardsRemovedInARow;

    public IncrementCardsRemovedInARowAction(TriPeaksGameContext gameContext) {
        m_gameContext = gameContext;
    }

    protected void doStartRedo() {
        // The snapshot is taken at each redo start, so both the redo result and the undo target
        // follow the count at that moment. For example, 3 becomes 4, and an undo restores 3.
        m_cardsRemovedInARow = m_gameContext.getCardsRemovedInARow();
    }

    protected void doStartUndo() {
    }

    protected void doFinishRedo() {
        // Builds on the snapshot rather than calling incrementCardsRemovedInARow, so the result
        // does not depend on any change made between start and finish.
        m_gameContext.setCardsRemovedInARow(m_cardsRemovedInARow + 1);
    }

    protected void doFinishUndo() {
        m_gameContext.setCardsRemovedInARow(m_cardsRemovedInARow);
    }

    protected boolean doProcessRedo(long deltaTime) {
        return true;
    }

    protected boolean doProcessUndo(long deltaTime) {
        return true;
    }
}
