package net.garvavex.solitaire.game;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.actions.moves.BaseCardsMove;

/** Common base class for all games */
public abstract class BaseGame {
	private boolean m_paused;
	
	public boolean isPaused() { return m_paused; }
	
	public void pause() { m_paused = true; }
	
	public void resume() { m_paused = false; }

	/**
	 * Set from GameTime.Now by deal(); getTime() returns the difference cast to int, plus
	 * m_timeShift.
	 */
	protected long m_gameStart;
	
	/** offset added to the elapsed time */
	protected int m_timeShift;
	
	/** return elapsed time + time shift */
	public int getTime() { return (int)(GameTime.Now - m_gameStart) + m_timeShift; }
	
	protected float m_scale;
	
	public float getScale() { return m_scale; }
	
	/** scoring ID */
	public abstract int getScoreMode();
	/** scoring ID */
	public abstract void setScoreMode(int scoreMode);
	public abstract boolean getTimerMode();
	public abstract void setTimerMode(boolean value);
	public abstract int getScore();
	/** enables/disables saving the score */
	public abstract void setSaveScore(boolean value);
	
	public abstract boolean isFinished();
	
	public abstract boolean isPlayingAnimation();
	public abstract boolean playAnimation();
	
	public abstract boolean onTouch(int x, int y, boolean down, boolean up, boolean twice);
	
	public abstract Rectangle getDragRectangle();
	
	public abstract Rectangle draw(Object canvas);
	
	public abstract void relayout(int cardWidth, int cardHeight, int screenWidth, int screenHeight, boolean noSqueeze, boolean isHugeScreen, boolean handedness);
	
	/** starts a new deal; resets the timer and the paused state */
	public void deal(boolean saved) {
		// Restarts the clock that getTime() measures from; a deal also clears the paused state.
		m_gameStart = GameTime.Now;
		// Right after a deal getTime() returns this shift (1000), not 0, because it is added to
		// the elapsed time.
		m_timeShift = 1000;
		m_paused = false;
	}
	public abstract void save();
	
	public abstract void checkFinished();
	
	/** notify about making move */
	public void onCardsMoveDone(BaseCardsMove cardsMove) { throw new UnsupportedOperationException("onCardsMoveDone is not implemented for " + getClass()); }
	/** notify about undoing move */
	public void onCardsMoveUndone(BaseCardsMove cardsMove) { throw new UnsupportedOperationException("onCardsMoveUndone is not implemented for " + getClass()); }
	/** undo latest move */
	public void undoLastMove() { throw new UnsupportedOperationException("undoLastMove is not supported"); }
}
