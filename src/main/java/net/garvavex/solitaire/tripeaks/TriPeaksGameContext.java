/*
 * Holds the state of a TriPeaks game: score, completed boards, the removal streak, redeals left
 * and the finished flag. reset sets a new game to zeros, not finished, with the full redeal count.
 * save writes each value to Preferences, and load resets first and then reads them back, except
 * the redeal count.
 */
package net.garvavex.solitaire.tripeaks;

import net.garvavex.solitaire.game.Preferences;

public class TriPeaksGameContext {
    /**
     * reset gives each new game this many redeals after stuck boards.
     */
    private final static int MAX_REDEALS_COUNT = 2;

    private int m_score;
    private int m_boardsCompleted;
    private int m_cardsRemovedInARow;
    private boolean m_finished;
    private int m_redealsLeft;

    public void reset() {
        setScore(0);
        setCardsRemovedInARow(0);
        setRedealsLeft(MAX_REDEALS_COUNT);
        resetBoardsCompleted();
        setFinished(false);
    }

    public boolean isFinished() {
        return m_finished;
    }

    public void setFinished(boolean finished) {
        m_finished = finished;
    }

    public int getScore() {
        return m_score;
    }

    /**
     * The score has no lower bound, so the decrements from undone removals can take it below zero.
     */
    public void setScore(int score) {
        m_score = score;
    }

    public void incrementScore(int score) {
        m_score += score;
    }

    public void decrementScore(int score) {
        m_score -= score;
    }

    public int getBoardsCompleted() {
        return m_boardsCompleted;
    }

    public void setBoardsCompleted(int value) {
        m_boardsCompleted = value;
    }

    public void incrementBoardsCompleted() {
        m_boardsCompleted += 1;
    }

    public void resetBoardsCompleted() {
        m_boardsCompleted = 0;
    }

    public int getCardsRemovedInARow() {
        return m_cardsRemovedInARow;
    }

    public void setCardsRemovedInARow(int count) {
        m_cardsRemovedInARow = count;
    }

    public void incrementCardsRemovedInARow() {
        m_cardsRemovedInARow += 1;
    }

    public void resetCardsRemovedInARow() {
        m_cardsRemovedInARow = 0;
    }

    public int getRedealsLeft() {
        return m_redealsLeft;
    }

    public void setRedealsLeft(int n) {
        m_redealsLeft = n;
    }

    public void load(Preferences preferences) {
        // Reset first, so any missing key falls back to its reset value. redealsLeft is set by
        // TriPeaks.doLoad once the loaded board is checked.
        reset();

        setScore(preferences.getInt("score", 0));
        // The finished flag is stored as an int, with 1 for true and 0 for false.
        setFinished(preferences.getInt("finished", 0) == 1);
        setCardsRemovedInARow(preferences.getInt("cardsRemovedInARow", 0));
        setBoardsCompleted(preferences.getInt("boardsCompleted", 0));
    }

    public void save(Preferences preferences) {
        preferences.putInt("score", getScore());
        preferences.putInt("finished", isFinished() ? 1 : 0);
        preferences.putInt("cardsRemovedInARow", getCardsRemovedInARow());
        preferences.putInt("boardsCompleted", getBoardsCompleted());
        // Written here but not read in load.
        preferences.putInt("redealsLeft", getRedealsLeft());
    }
}
