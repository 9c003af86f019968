package net.garvavex.solitaire.game.actions.moves.extra;

import net.garvavex.solitaire.game.CardSlot;

/**
 * Adds nothing to SimpleRemoveCardAction beyond its own type.
 */
public class AnimatedRemoveCardAction extends SimpleRemoveCardAction {
    /**
     * The main constructor.
     * Note: any logic is in the 'do*' methods.
     * @param slot the slot to remove the card.
     */
    public AnimatedRemoveCardAction(CardSlot slot) {
        super(slot);
    }
}
