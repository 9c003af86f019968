package net.garvavex.solitaire.game.actions.moves.extra;

import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.actions.BaseAction;

/**
 * Takes one card out of a slot on redo and puts it back when an undo finishes.
 */
public class SimpleRemoveCardAction extends BaseAction {

    /** Card which may be set to this slot as part of 'undo' operation. */
    private int m_card;
    /** Slot to remove the card. */
    private final CardSlot m_slot;

    /** Returns the slot to remove the card. */
    public CardSlot getFromSlot() { return m_slot; }

    /** Returns the card that was removed as part of 'redo' operation. */
    public int getCard() { return m_card; }

    /**
     * The main constructor.
     * Note: any logic is in the 'do*' methods.
     * @param slot the slot to remove the card.
     */
    public SimpleRemoveCardAction(CardSlot slot) {
        m_slot = slot;
    }

    @Override
    protected void doStartRedo() {
        // The removed card is kept so that undo can restore it.
        m_card = m_slot.removeCard();
    }
    @Override
    protected void doStartUndo() {
    }

    @Override
    protected void doFinishRedo() {
    }
    @Override
    protected void doFinishUndo() {
        // The card is restored at finish, not at start, so it reappears only when the undo
        // completes.
        m_slot.setCard(m_card);
    }

    @Override
    protected boolean doProcessRedo(long delta) {
        // Done on the first process call.
        return true;
    }
    @Override
    protected boolean doProcessUndo(long delta) {
        return true;
    }
}
