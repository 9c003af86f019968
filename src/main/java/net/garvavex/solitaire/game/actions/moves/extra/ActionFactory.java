package net.garvavex.solitaire.game.actions.moves.extra;

import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.actions.BaseAction;

/**
 * Lets callers build remove and move actions without choosing between the animated and the instant
 * kinds.
 */
public interface ActionFactory {
    /** Creates the new action for removing card. */
    BaseAction makeRemoveCard(CardSlot from);

    /** Creates the new action for simple moving. */
    BaseAction makeSimpleMove(CardSlot from, CardSlot to);
}
