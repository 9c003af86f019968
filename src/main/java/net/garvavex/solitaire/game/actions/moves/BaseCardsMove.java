package net.garvavex.solitaire.game.actions.moves;

import net.garvavex.solitaire.game.actions.BaseAction;

/**
 * A move of cards, as reported to BaseGame.onCardsMoveDone and onCardsMoveUndone.
 */
public abstract class BaseCardsMove extends BaseAction {
}
