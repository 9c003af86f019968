/*
 * Plays Pyramid solitaire on seven rows of one to seven slots plus a stock and a waste: uncovered
 * cards whose values sum to 13 are removed in pairs, or alone when a value is 13. A touch selects
 * a card or queues undoable removals worth 5 points each, and emptied rows add a bonus. Once the
 * action queue drains, a forced check ends a cleared or stuck board, then either starts another
 * board through onBoardComplete or finishes the game.
 */
package net.garvavex.solitaire.pyramid.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.garvavex.monoHelper.Point;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.Preferences;
import net.garvavex.solitaire.game.actions.ActionManager;
import net.garvavex.solitaire.game.actions.BaseAction;
import net.garvavex.solitaire.game.actions.CompositeActionBuilder;
import net.garvavex.solitaire.game.actions.moves.extra.ActionFactory;
import net.garvavex.solitaire.game.layers.BaseCardLayer;
import net.garvavex.solitaire.game.layers.CardLayer;
import net.garvavex.solitaire.game.layers.HorizontalCardLayout;
import net.garvavex.solitaire.pyramid.PyramidStyleGame;

public class Pyramid extends PyramidStyleGame
{
	/**
	 * Read via getMaxFlipsCount, which a subclass may override.
	 */
	private static final int MAX_FLIPS_COUNT = 3;
	
	private final PyramidGameContext m_gameContext = new PyramidGameContext();
	private PyramidActionFactory m_actionFactory;
	
	/**
	 * Row i has i + 1 slots: index 0 is the top card, index 6 the bottom row.
	 */
	private final HorizontalCardLayout m_layouts[] = new HorizontalCardLayout[7];
	private final Waste m_waste;
	protected int getMaxFlipsCount() { return MAX_FLIPS_COUNT; }
	private final Stock m_stock;
	
	private int m_horizontalSpacing;
	private int m_verticalSpacing;
	
	@Override
	protected float getScale(int baseCardWidth, int baseCardHeight, int screenWidth, int screenHeight, boolean noScale)
	{
		float sx, sy;

		// Each of seven columns gets a seventh of the width less a gap of at least 4; width 480
		// gives 68 - 7 = 61, so a 71-wide card scales by about 0.86.
		int size = screenWidth / 7;
		// spacing between two cards of a pyramid layer
		int minSpace = screenWidth / 64;
		if (minSpace < 4)
		{
			minSpace = 4;
		}
		
		// Too wide means shrink; otherwise noScale keeps 1 and the default grows the card to fill
		// the column.
		if (size - minSpace < baseCardWidth)
		{
			sx = (float)(size - minSpace) / baseCardWidth;
		}
		else if (noScale)
		{
			sx = 1.0f;
		}
		else
		{
			sx = (float)(size - minSpace) / baseCardWidth;
		}

	    //vertical spacing needed in pyramid, in card heights
		float relativeSpacing = 0.25f;
		// Rows step a quarter card down, so seven span 6 × 0.25 + 1, plus one more quarter: 2.75
		// card heights, e.g. 800 pixels allow cards about 291 tall.
		float totalHeight = 6.0f * relativeSpacing + 1.0f;
		totalHeight += relativeSpacing;
		float cardHeight = screenHeight / totalHeight;
		if (cardHeight < baseCardHeight)
		{
			sy = cardHeight / baseCardHeight;
		}
		else if (noScale)
		{
			sy = 1.0f;
		}
		else
		{
			sy = cardHeight / baseCardHeight;
		}
		
		return sx < sy ? sx : sy; 
	}

	public PyramidActionFactory getPyramidActionFactory()
	{
		// Built once; the animation setting, screen width and vertical spacing are read only then.
		if (m_actionFactory == null)
		{
			if (getEnableAnimations())
			{
				int cardMoveSpeed = getScreenWidth() * 2;
				m_actionFactory = new PyramidAnimatedActionFactory(getGameContext(), cardMoveSpeed, m_verticalSpacing);
			}
			else
			{
				m_actionFactory = new PyramidSimpleActionFactory(getGameContext());
			}			
		}
		
		return m_actionFactory;
	}

	@Override
	public ActionFactory getActionFactory()
	{
        return getPyramidActionFactory();
	}

	protected PyramidGameContext getGameContext()
	{
		return m_gameContext;
	}

	@Override
	public boolean isFinished()
	{
		return getGameContext().isFinished();
	}

	@Override
	public int getScore()
	{
		return getGameContext().getScore();
	}

	@Override
	public int getBoardsCompleted()
	{
		return getGameContext().getBoardsCompleted();
	}

	public Pyramid(Preferences preferences)
	{
		super(preferences);
		
		for (int i = 0; i < m_layouts.length; i++)
		{
			m_layouts[i] = new HorizontalCardLayout(i + 1);

        	BaseCardLayer layer = new BaseCardLayer(m_layouts[i]);
        	layer.setEventListener(this);
        	getGameBoard().addLayer(layer);
		}
		
		m_waste = new Waste();
		m_waste.setEventListener(this);
		registerTouchable(m_waste);
		registerDrawable(m_waste);
		
		m_stock = new Stock(this, m_waste, getMaxFlipsCount());
		m_stock.setEventListener(this);
		registerTouchable(m_stock);
		registerDrawable(m_stock);
	}

	@Override
	public void doRelayout()
	{
		int size = getScreenWidth() / 7;
		// Vertical spacing is a quarter card height; horizontal is half of what a seventh of the
		// screen leaves beside a card.
		m_verticalSpacing = getCardHeight() / 4;
		m_horizontalSpacing = (size - getCardWidth()) / 2;

		int wasteTop = m_verticalSpacing / 2;
		int wasteLeft = m_verticalSpacing / 2;
		m_waste.relayout(wasteLeft + getCardWidth() + m_horizontalSpacing, wasteTop, getCardWidth(), getCardHeight());
		m_stock.relayout(wasteLeft, wasteTop, getCardWidth(), getCardHeight());

		// Rows start three spacings above the gap under stock and waste; card height 96 gives
		// spacing 24, waste top 12 and rows at 48, 72, … 192.
		int top = wasteTop + getCardHeight() + m_verticalSpacing / 2;
		top -= m_verticalSpacing * 3;
		for (int i = 0; i < 7; i++)
		{
			HorizontalCardLayout layout = m_layouts[i];
			layout.relayout(0, top + m_verticalSpacing * i, getScreenWidth(), getCardWidth(), getCardHeight(), m_horizontalSpacing);
		}
	}

	@Override
	protected void doReset()
	{
		super.doReset();
		
		getGameContext().reset();
		
		m_stock.resetFlipsLeft();
		m_stock.clear();
		m_waste.clear();
	}

	@Override
	protected void doDeal(List<Integer> cardsToDeal)
	{
		super.doDeal(cardsToDeal);
		
		// Moves the cards left in the list into the stock in random order, emptying the list.
		Random rand = new Random();
		while (cardsToDeal.size() > 0)
		{
			int nextCard = rand.nextInt(cardsToDeal.size());

			int card = cardsToDeal.get(nextCard);
			cardsToDeal.remove(nextCard);
			
			m_stock.addCard(card);
		}
	}

	@Override
	public void redeal()
	{
		// Unlike doReset, keeps score, redeals left and boards completed.
		m_stock.resetFlipsLeft();
		m_stock.clear();
		m_waste.clear();
		getGameContext().clearSelection();
		getGameContext().resetCardsRemoved();
		
		doDeal(getCardsToDeal());
		save();
		
		ActionManager.getInstance().clear();
	}

	@Override
	protected void doSave(Preferences preferences)
	{
		super.doSave(preferences);
		
		getGameContext().save(preferences);

		preferences.putString("stock", m_stock.getCardsString(null, null));
		preferences.putString("waste", m_waste.getCardsString(null, null));
	}

	@Override
	protected boolean doLoad(Preferences preferences)
	{
		if (super.doLoad(preferences))
		{
			getGameContext().load(preferences);
			
			// The load holds only if removed, board, stock and waste cards make 52, e.g. 20 + 18 +
			// 10 + 4; if not, false returns with the context already overwritten.
			int totalCardsCount = getGameContext().getCardsRemoved();
			totalCardsCount += getGameBoard().getTotalCardsCount();
			
			totalCardsCount += m_stock.setCardsString(preferences.getString("stock", null));
			totalCardsCount += m_waste.setCardsString(preferences.getString("waste", null));
			
			// A forced check, so a loaded board that is already stuck ends at once. A rejected
			// save is not checked. The saved redeals left come after it, since a board saved stuck
			// has already used its redeal.
			if (totalCardsCount == 52)
			{
				checkFinished(true);
				getGameContext().setRedealsLeft(preferences.getInt("redealsLeft", getGameContext().getRedealsLeft()));
				return true;
			}
		}
		
		return false;
	}
	
	private boolean canRemoveCard(int value)
	{
		// A lone card pairs with 0, so it is removable only at value 13.
		return canRemoveCards(value, 0);
	}

	private boolean canRemoveCards(int value1, int value2)
	{
		return value1 + value2 == 13;
	}
	
	private boolean canRemoveCards(CardSlot cardSlot1, CardSlot cardSlot2)
	{
		// A null slot counts as 0, so with nothing selected the touched card is tested alone.
		int cardValue1 = 0;
		if (cardSlot1 != null)
		{
			cardValue1 = CardHelper.getCardValue(cardSlot1.getCard());
		}
		
		int cardValue2 = 0;
		if (cardSlot2 != null)
		{
			cardValue2 = CardHelper.getCardValue(cardSlot2.getCard());
		}
		
		return canRemoveCards(cardValue1, cardValue2);
	}
	
	private void removeCard(CardSlot cardSlot)
	{
		// Removal, removed count and +5 points reach the action manager as one composite action.
		CompositeActionBuilder actionBuilder = new CompositeActionBuilder();
		actionBuilder.add(getActionFactory().makeRemoveCard(cardSlot));
		actionBuilder.add(new IncrementCardsRemovedAction(getGameContext()));
		actionBuilder.add(new IncrementScoreAction(getGameContext(), 5));
		
		ActionManager.getInstance().add(actionBuilder.getResult());
	}

	@Override
	protected void onCardSlotTouched(CardSlot cardSlot, boolean up, boolean twice, Point touchOffset)
	{
		// Only a lift on an uncovered card counts; with a card selected, a touch that neither
		// matches nor repeats it changes nothing.
		if (up && cardSlot.isUncovered())
		{			
			CardSlot selectedCard = getGameContext().getSelection();

			if (cardSlot == selectedCard)
			{
				getGameContext().clearSelection();
			}
			else if (canRemoveCards(cardSlot, selectedCard))
			{
				getGameContext().clearSelection();
				
				// Saved before the removals are queued, so storage holds the pre-move state.
				save();
				
				ActionManager.getInstance().beginTransaction(false);
				if (selectedCard != null)
				{
					removeCard(selectedCard);
				}
				removeCard(cardSlot);
				ActionManager.getInstance().endTransaction();
			}
			else if (selectedCard == null)
			{
				getGameContext().setSelection(cardSlot);
			}
		}
	}

	private int getRewardForLayer(CardLayer layer)
	{
		int res;

		// 1 slot gives 500, 7 gives 25, others (7 - n) × 50: 250 for 2 down to 50 for 6.
		int slotsCount = layer.getLayout().getSlotsCount();
		switch (slotsCount)
		{
		case 1:
			res = 500;
			break;
		case 7:
			res = 25;
			break;
		default:
			res = (7 - slotsCount) * 50;
			break;
		}
		
		return res;
	}

	@Override
	public void onCardSet(CardLayer layer, CardSlot slot)
	{
		// Takes a row's bonus back when it goes from empty to one card, offsetting onCardRemoved.
		if (layer.getCardsCount() == 1)
		{
			getGameContext().decrementScore(getRewardForLayer(layer));
		}
	}

	@Override
	public void onCardRemoved(CardLayer layer, CardSlot slot)
	{
		if (layer.isEmpty())
		{
			getGameContext().incrementScore(getRewardForLayer(layer));
		}
	}

	@Override
	public void onActionDone(ActionManager actionManager, BaseAction action)
	{
		// The check waits until no queued action remains.
		if (actionManager.isEmpty())
		{
			checkFinished(true);
		}
	}

	private boolean canRedeal(boolean win)
	{
		// A win never spends a redeal; otherwise one is spent if left: 2 becomes 1 and true, 0
		// stays 0 and false.
		boolean res = win;
		if (!res)
		{
			int redealsLeft = getGameContext().getRedealsLeft();
			if (--redealsLeft >= 0)
			{
				getGameContext().setRedealsLeft(redealsLeft);
				res = true;
			}
		}

		return res;
	}

	public void onNoFlipsLeft()
	{
		boardCompleted(false);
	}
	
	/**
	 * Gathers uncovered pyramid values in row order, each tested alone and against earlier ones;
	 * then stock cards by index and waste cards from the last index down are tested alone, with
	 * the card checked just before, and with every gathered value.
	 */
	private boolean noMovesLeft()
	{
		boolean res = true;
		
		List<Integer> pyramidCards = new ArrayList<Integer>();
		for (CardLayer layer : getGameBoard().getLayers())
		{
			if (!layer.isEmpty())
			{
				int slotsCount = layer.getLayout().getSlotsCount();
				for (int i = 0; i < slotsCount; i++)
				{
					CardSlot slot = layer.getSlotAt(i);
					if (!slot.isEmpty() && slot.isUncovered())
					{
						int cardValue = CardHelper.getCardValue(slot.getCard());
						
						if (canRemoveCard(cardValue))
						{
							res = false;
						}
						else
						{
							for (int otherValue : pyramidCards)
							{
								if (canRemoveCards(cardValue, otherValue))
								{
									res = false;
									break;
								}
							}
						}
						
						if (!res)
						{
							break;
						}
						pyramidCards.add(cardValue);
					}
				}
			}
			
			if (!res)
			{
				break;
			}
		}
		
		// value of the card checked just before, shared by the stock and waste passes
		int previousCardValue = 0;
		
		// With previousCardValue at 0 the first stock pair test equals its lone test; the last
		// stock card pairs with the first waste card checked.
		if (res)
		{
			for (int i = 0; i < m_stock.getCardsCount(); i++)
			{
				int cardValue = CardHelper.getCardValue(m_stock.getCardAt(i));
				if (canRemoveCard(cardValue) || canRemoveCards(cardValue, previousCardValue))
				{
					res = false;
				}
				else
				{
					for (int otherValue : pyramidCards)
					{
						if (canRemoveCards(cardValue, otherValue))
						{
							res = false;
							break;
						}
					}
				}
				
				previousCardValue = cardValue;
				if (!res)
				{
					break;
				}
			}
		}
		
		if (res)
		{
			for (int i = m_waste.getCardsCount() - 1; i >= 0; i--)
			{
				int cardValue = CardHelper.getCardValue(m_waste.getCardAt(i));
				if (canRemoveCard(cardValue) || canRemoveCards(cardValue, previousCardValue))
				{
					res = false;
				}
				else
				{
					for (int otherValue : pyramidCards)
					{
						if (canRemoveCards(cardValue, otherValue))
						{
							res = false;
							break;
						}
					}
				}
				
				previousCardValue = cardValue;
				if (!res)
				{
					break;
				}
			}
		}
		
		return res;
	}

	@Override
	public void checkFinished()
	{
		checkFinished(false);
	}

	private void boardCompleted(boolean win)
	{
		// A win, or a redeal left, counts the board and hands on to onBoardComplete; otherwise the
		// game ends.
		if (canRedeal(win))
		{
			getGameContext().incrementBoardsCompleted();
			onBoardComplete(win);
		}
		else
		{
			finish();
		}
	}

	public void checkFinished(boolean forced)
	{
		if (!getGameContext().isFinished())
		{
			// Only forced checks end a board, when 52 are removed, the board is empty or no moves
			// remain; only an empty board is a win.
			boolean finished = forced && (getGameContext().getCardsRemoved() == 52 
					|| getGameBoard().isEmpty()
					|| noMovesLeft());

			if (finished)
			{
				boardCompleted(getGameBoard().isEmpty());
			}
		}
	}
	
	@Override
	protected void onGameFinished()
	{
		// Set first, so isFinished is already true during the base handling.
		getGameContext().setFinished(true);
		super.onGameFinished();
	}
}
