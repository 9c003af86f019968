/*
 * Holds the state one Pyramid game shares between the board and its undoable actions: score,
 * selected slot, finished flag, cards removed, redeals left and boards completed. All but the
 * selection goes to preferences, and the slot highlight follows the selection.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.Preferences;

public class PyramidGameContext
{
	private static final int MAX_REDEALS_COUNT = 2;
	
	private int m_score;
    private CardSlot m_selectedCard;
    private boolean m_finished;
    private int m_cardsRemoved;
	private int m_redealsLeft;
	private int m_boardsCompleted;
	
	/**
	 * Starts a new game: score 0, nothing selected, no cards removed, two redeals left, no boards
	 * completed, not finished.
	 */
	public void reset()
	{
		setScore(0);
		clearSelection();
		resetCardsRemoved();
		setRedealsLeft(MAX_REDEALS_COUNT);
		resetBoardsCompleted();
		setFinished(false);
	}
	
	//
	// selection
	//
	
	public void setSelection(CardSlot cardSlot)
	{
		// Unhighlights the old slot before storing the new one, so at most one slot is lit;
		// passing null just clears it.
		if (m_selectedCard != null)
		{
			m_selectedCard.setHighlight(false);
		}
		
		m_selectedCard = cardSlot;
		
		if (m_selectedCard != null)
		{
			m_selectedCard.setHighlight(true);
		}
	}

	public CardSlot getSelection()
	{
		return m_selectedCard;
	}
	
	public void clearSelection()
	{
		setSelection(null);
	}
	
	//
	// status
	//
	
	public boolean isFinished()
	{
		return m_finished;
	}

	public void setFinished(boolean finished)
	{
		m_finished = finished;
	}

	//
	// score
	//
	
	public int getScore()
	{
		return m_score;
	}

	public void setScore(int score)
	{
		m_score = score;
	}

	public void incrementScore(int points)
	{
		m_score += points;	
	}

	public void decrementScore(int points)
	{
		// No floor is applied, so the score can go below zero.
		m_score -= points;	
	}
	
	//
	// boards completed
	//

	public int getBoardsCompleted()
	{
		return m_boardsCompleted;
	}

	public void setBoardsCompleted(int boardsCompleted)
	{
		m_boardsCompleted = boardsCompleted;
	}

	public void incrementBoardsCompleted()
	{
		m_boardsCompleted++;
	}

	public void resetBoardsCompleted()
	{
		m_boardsCompleted = 0;
	}

	//
	// cards removed
	//
	
	public int getCardsRemoved()
	{
		return m_cardsRemoved;
	}

	public void setCardsRemoved(int cardsRemoved)
	{
		m_cardsRemoved = cardsRemoved;
	}

	public void resetCardsRemoved()
	{
		m_cardsRemoved = 0;
	}

	//
	// redeals
	//
	
	public int getRedealsLeft()
	{
		return m_redealsLeft;
	}

	public void setRedealsLeft(int redealsLeft)
	{
		m_redealsLeft = redealsLeft;
	}

	//
	// save & load
	//
	
	public void load(Preferences preferences)
	{
		// reset runs first, so the selection, which is not stored, takes its default. The redeals
		// left are set by Pyramid.doLoad once the loaded board is checked.
		reset();
		
		setScore(preferences.getInt("score", 0));
	    // Missing keys read as 0, so an empty store loads as an unfinished game with score 0.
	    setFinished(preferences.getInt("finished", 0) == 1);
	    setCardsRemoved(preferences.getInt("cardsRemoved", 0));
	    setBoardsCompleted(preferences.getInt("boardsCompleted", 0));
	}
	
	public void save(Preferences preferences)
	{
		preferences.putInt("score", getScore());
		preferences.putInt("finished", isFinished() ? 1 : 0);
		preferences.putInt("cardsRemoved", getCardsRemoved());
		preferences.putInt("boardsCompleted", getBoardsCompleted());
		// Redeals left are saved here but read back only by Pyramid.doLoad.
		preferences.putInt("redealsLeft", getRedealsLeft());
	}
}
