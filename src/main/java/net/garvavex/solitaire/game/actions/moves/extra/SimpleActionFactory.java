/*
 * Builds the non-animated card actions, whose processing steps finish at once.
 */
package net.garvavex.solitaire.game.actions.moves.extra;

import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.actions.BaseAction;

public class SimpleActionFactory implements ActionFactory {
    @Override
    public BaseAction makeRemoveCard(CardSlot from) {
        return new SimpleRemoveCardAction(from);
    }

    @Override
    public BaseAction makeSimpleMove(CardSlot from, CardSlot to) {
        // Moves at most one card between the two slots.
        return new SimpleSlotBasedMove(from, to);
    }
}
