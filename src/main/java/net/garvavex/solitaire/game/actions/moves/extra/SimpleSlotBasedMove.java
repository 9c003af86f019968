package net.garvavex.solitaire.game.actions.moves.extra;

import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.actions.BaseAction;

/**
 * Action that moves cards between slots.
 */
public class SimpleSlotBasedMove extends BaseAction {

    /** Cards which are moved. */
    private int[] m_cards;
    /** 'From' slot. */
    private final CardSlot m_fromSlot;
    /** 'To' slot. */
    private final CardSlot m_toSlot;
    /** Max number of cards to move. */
    private final int m_maxCardsToMove;

    /** Returns 'from' slot. */
    public CardSlot getFromSlot() { return m_fromSlot; }
    /** Returns 'to' slot. */
    public CardSlot getToSlot() { return m_toSlot; }

    /** Returns cards which are moved. */
    public int[] getCards() { return m_cards; }


    /**
     * The main constructor.
     * @param from 'from' slot.
     * @param to 'to' slot.
     */
    public SimpleSlotBasedMove(CardSlot from, CardSlot to) {
        this(from, to, 1);
    }

    /**
     * The main constructor.
     * @param from 'from' slot.
     * @param to 'to' slot.
     * @param maxCardsToMove max number of cards to move.
     */
    public SimpleSlotBasedMove(CardSlot from, CardSlot to, int maxCardsToMove) {
        m_fromSlot = from;
        m_toSlot = to;
        m_maxCardsToMove = maxCardsToMove;
    }

    @Override
    protected void doStartRedo() {
        // At most m_maxCardsToMove cards are taken. The length of the returned array is what undo
        // later takes back.
        m_cards = m_fromSlot.removeCards(m_maxCardsToMove);
    }
    @Override
    protected void doStartUndo() {
        // Undo removes as many cards from the target as redo moved. m_cards is null until a redo
        // has started.
        m_toSlot.removeCards(m_cards.length);
    }

    @Override
    protected void doFinishRedo() {
        // Cards reach the target only at finish, so between start and finish they are in neither
        // slot.
        m_toSlot.setCards(m_cards);
        CardHelper.Instance.playSound();
    }
    @Override
    protected void doFinishUndo() {
        m_fromSlot.setCards(m_cards);
        CardHelper.Instance.playSound();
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
