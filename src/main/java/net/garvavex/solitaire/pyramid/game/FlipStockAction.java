/*
 * Moves the whole waste back onto the stock as one undoable step. Redo saves the flips left and
 * the waste cards, then on finish puts them reversed on the stock and spends one flip. Undo uses
 * that same snapshot, so it must follow a redo.
 */
package net.garvavex.solitaire.pyramid.game;

import net.garvavex.solitaire.game.actions.BaseAction;

public class FlipStockAction extends BaseAction
{
	private int m_flipsLeft;
	private int[] m_cards;
	
	private final Stock m_stock;
	private final PyramidGameContext m_gameContext;
	
	public FlipStockAction(Stock stock, PyramidGameContext gameContext)
	{
		m_stock = stock;
		m_gameContext = gameContext;		
	}
	
	@Override
	protected void doStartRedo()
	{
		m_gameContext.clearSelection();
		
		m_flipsLeft = m_stock.getFlipsLeft();
		
		Waste waste = m_stock.getWaste();
		
		m_cards = new int[waste.getCardsCount()];
		for (int i = 0; i < m_cards.length; i++)
		{
			m_cards[i] = waste.getCardAt(i);
		}
		
		waste.autoMoveStack(m_cards);
	}

	@Override
	protected void doStartUndo()
	{
		m_gameContext.clearSelection();
		
		m_stock.autoMoveStack(m_cards);
	}

	@Override
	protected void doFinishRedo()
	{
		reverseCards();
		
		m_stock.addCards(m_cards);
		
		m_stock.setFlipsLeft(m_flipsLeft - 1);		
	}

	@Override
	protected void doFinishUndo()
	{
		reverseCards();
		
		Waste waste = m_stock.getWaste();
		waste.addCards(m_cards);
		
		m_stock.setFlipsLeft(m_flipsLeft);		
	}

	@Override
	protected boolean doProcessRedo(long delta)
	{
		return true;
	}

	@Override
	protected boolean doProcessUndo(long delta)
	{
		return true;
	}
	
	/**
	 * Swaps from both ends inward, so [a, b, c] becomes [c, b, a]; a second call restores the
	 * order, which the finish of undo relies on.
	 */
	private void reverseCards()
	{
		for (int i = 0; i < m_cards.length / 2; i++)
		{
			int temp = m_cards[i];
			
			m_cards[i] = m_cards[m_cards.length - i - 1];
			m_cards[m_cards.length - i - 1] = temp;
		}
	}

}
