/*
 * Builds animated card actions: removals use the animated remove action, and simple moves carry
 * the stored move speed into an animated slot move.
 */
package net.garvavex.solitaire.game.actions.moves.extra;

import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.actions.BaseAction;

public class AnimatedActionFactory implements ActionFactory {
    private int m_cardMoveSpeed;

    public AnimatedActionFactory(int cardMoveSpeed, int cardSpacing) {
        m_cardMoveSpeed = cardMoveSpeed;
    }

    @Override
    public BaseAction makeRemoveCard(CardSlot from) {
        return new AnimatedRemoveCardAction(from);
    }

    @Override
    public BaseAction makeSimpleMove(CardSlot from, CardSlot to) {
        // Uses the three-argument constructor, so each move made here carries at most one card
        // with zero spacing.
        return new AnimatedSlotBasedMove(from, to, m_cardMoveSpeed);
    }
}
