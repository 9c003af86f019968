/*
 * Callbacks the action manager fires after an action finishes being redone or undone.
 */
package net.garvavex.solitaire.game.actions;

public interface ActionManagerEventListener {
    void onActionUndone(ActionManager actionManager, BaseAction action);
    void onActionDone(ActionManager actionManager, BaseAction action);
}
