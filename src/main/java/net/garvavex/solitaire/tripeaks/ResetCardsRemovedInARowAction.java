/*
 * Undoable action that sets the TriPeaks count of cards removed in a row to zero. Starting a redo
 * records the current count, finishing it resets the count, and finishing an undo restores the
 * recorded value. Both process steps complete immediately.
 */
package net.garvavex.solitaire.tripeaks;

import net.garvavex.solitaire.game.actions.BaseAction;

public class ResetCardsRemovedInARowAction extends BaseAction {
    private final TriPeaksGameContext m_gameContext;
    private int m_cardsRemovedInARow;

    public ResetCardsRemovedInARowAction(TriPeaksGameContext gameContext) {
        m_gameContext = gameContext;
    }

    protected void doStartRedo() {
        // Saved at redo start, so an undo after a reset from 5 puts back 5.
        m_cardsRemovedInARow = m_gameContext.getCardsRemovedInARow();
    }

    protected void doStartUndo() {
    }

    protected void doFinishRedo() {
        m_gameContext.resetCardsRemovedInARow();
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
