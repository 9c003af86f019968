/*
 * Callbacks a pyramid-style game raises when a board is completed and when the game finishes.
 */
package net.garvavex.solitaire.pyramid;

public interface PyramidStyleGameEventListener {

    void onBoardComplete(PyramidStyleGame game, boolean undoAvailable);
    void onGameFinished(PyramidStyleGame game);

}
