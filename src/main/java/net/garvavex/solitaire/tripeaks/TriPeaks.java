/*
 * Implements the TriPeaks game: three grouped rows that form the peaks over a ten-card bottom row,
 * plus a fanned stock and a waste. A deal shuffles the cards left after the board into the stock
 * and may move one onto the waste. Tapping an uncovered board card one rank away from the waste
 * top queues its move plus a streak increment, and a stock tap resets the streak. Layer callbacks
 * add or take back score as cards leave or return. Each card added to the waste runs
 * checkFinished, which counts a finished board, uses up a redeal, or ends the game. Save and load
 * keep the context, the stock and the waste in Preferences.
 */
package net.garvavex.solitaire.tripeaks;

import java.util.List;
import java.util.Random;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.BaseStack;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.Preferences;
import net.garvavex.solitaire.game.actions.ActionManager;
import net.garvavex.solitaire.game.actions.CompositeActionBuilder;
import net.garvavex.solitaire.game.actions.moves.extra.ActionFactory;
import net.garvavex.solitaire.game.actions.moves.extra.AnimatedActionFactory;
import net.garvavex.solitaire.game.actions.moves.extra.SimpleActionFactory;
import net.garvavex.solitaire.game.layers.BaseCardLayer;
import net.garvavex.solitaire.game.layers.CardLayer;
import net.garvavex.solitaire.game.layers.CardLayout;
import net.garvavex.solitaire.game.layers.HorizontalCardLayout;
import net.garvavex.solitaire.game.layers.HorizontalGroupedCardLayout;
import net.garvavex.solitaire.pyramid.PyramidStyleGame;

public final class TriPeaks extends PyramidStyleGame {
	/**
	 * The bottom row is 10 cards wide, so a card is sized to a tenth of the width minus margins.
	 * The margin is at least 4 px. For example, width 1280 gives margin 20, layout 1240 and max
	 * 124. A 100 px card then scales to 1.24, or stays at 1.0 with noScale.
	 */
	protected float getScale(int cardWidth, int cardHeight, int width, int height, boolean noScale) {
		int cardsOffset = width / 64;
		if (cardsOffset < 4) {
			cardsOffset = 4;
		}

		int layoutWidth = width - cardsOffset * 2;
		int maxCardWidth = layoutWidth / 10;

		float scale;
		if (maxCardWidth < cardWidth) {
			scale = (float)maxCardWidth / cardWidth;
		} else if (noScale) {
			scale = 1.0f;
		} else {
			scale = (float)maxCardWidth / cardWidth;
		}

		return scale;
	}

    public ActionFactory getActionFactory() {
        // Created on the first call, so the animation setting read then stays in force until the
        // field is cleared. The move speed is twice the screen width; for example, 1080 gives
        // 2160.
        if (m_actionFactory == null) {
            if (getEnableAnimations()) {
                int cardMoveSpeed = getScreenWidth() * 2;
                m_actionFactory = new AnimatedActionFactory(cardMoveSpeed, 0);
            } else {
                m_actionFactory = new SimpleActionFactory();
            }
        }
        return m_actionFactory;
    }

    private ActionFactory m_actionFactory;

    public TriPeaksGameContext getGameContext() {
        return m_gameContext;
    }

    public boolean isFinished() {
        return getGameContext().isFinished();
    }

    public int getScore() {
        return getGameContext().getScore();
    }

    public int getBoardsCompleted() {
        return getGameContext().getBoardsCompleted();
    }

    private final TriPeaksGameContext m_gameContext = new TriPeaksGameContext();
    /**
     * Indices 0 to 2 hold the grouped rows from the top down, and index 3 holds the bottom row.
     */
    private final CardLayout[] m_layouts = new CardLayout[4];
    private final HorizontalGroupedCardLayout[] m_topLayouts = new HorizontalGroupedCardLayout[3];
    private final HorizontalCardLayout m_bottomMostLayout = new HorizontalCardLayout(10); /* the width of the layout
    in cards */
    private final Waste m_waste;
    private final Stock m_stock;

    public TriPeaks(Preferences preferences) {
        super(preferences);

        m_layouts[3] = m_bottomMostLayout;
        for (int i = 0; i < m_topLayouts.length; i++) {
            // Row i gets a stack size of i + 1, so row 0 is the layout with three slots that the
            // score callbacks treat as the peaks.
            int stackSize = i + 1;
            final HorizontalGroupedCardLayout layout = new HorizontalGroupedCardLayout(stackSize, 3);
            m_topLayouts[i] = layout;
            m_layouts[i] = layout;
        }

        for (int i = 0; i < m_layouts.length; i++) {
            // Each layer reports to this game as its listener, which drives the scoring and
            // uncover callbacks below.
            BaseCardLayer layer = new BaseCardLayer(m_layouts[i]);
            layer.setEventListener(this);
            getGameBoard().addLayer(layer);
        }

        m_waste = new Waste();
        registerDrawable(m_waste);
        m_waste.setEventListener(this);

        // 24 is the fan capacity used for the card spacing; with a 28-card board, 52 - 28 = 24
        // cards fill the stock.
        m_stock = new Stock(this, m_waste, 24);
        registerTouchable(m_stock);
        registerDrawable(m_stock);
    }

    @Override
    public void doRelayout() {
        final int yOffset, xOffset;
        int verticalSpacing;
        if (this.isPortraitOrientation()) {
            // Landscape on a huge screen uses a tighter quarter-card spacing; every other case
            // uses a third.
            verticalSpacing = getCardHeight() / 3;
        } else {
            if (this.isHugeScreen()) {
                verticalSpacing = getCardHeight() / 4;
            } else {
                verticalSpacing = getCardHeight() / 3;
            }
        }

        // Used only to center the board vertically in landscape. For example, a card height of 150
        // gives a spacing of 50 and a total of 450, so a 720 px screen gets a yOffset of 135.
        final int totalHeight = verticalSpacing * 6 + getCardHeight();

        if (this.isPortraitOrientation()) {
            // Portrait starts from a fixed top margin of a fifth of a card height instead of
            // centering.
            yOffset = getCardHeight() / 5;
            xOffset = 0;
        } else {
            yOffset = (getScreenHeight() - totalHeight) / 2;
            xOffset = 0;
        }

        /* Relayout bottom-most layout - that's base for all the others */
        m_bottomMostLayout.relayout(xOffset, yOffset + verticalSpacing * 3, getScreenWidth(), getCardWidth(), getCardHeight(), 0);

        final Rectangle bottomMostLayoutBounds = m_bottomMostLayout.getBounds();

        /* all other layouts will be inside 10-card width */

        for (int i = 0; i  < m_topLayouts.length; i++) {
            final HorizontalGroupedCardLayout layout = m_topLayouts[i];

            // Each top row is inset by half a card on both sides of the bottom row's bounds, and
            // row i sits i spacings down. Row 2 therefore sits one spacing above the bottom row,
            // which is at three spacings.
            layout.relayout(
                    bottomMostLayoutBounds.X + getCardWidth() / 2,
                    yOffset + i * verticalSpacing,
                    bottomMostLayoutBounds.Width - getCardWidth(),
                    getCardWidth(),
                    getCardHeight(), 0
            );
        }

        // Stock and waste go one spacing below the bottom edge of the bottom row.
        final int stockAndWasteY = bottomMostLayoutBounds.Y + getCardHeight() + verticalSpacing;

        // For example, a 1280 px screen and a 100 px card give a stock width of 426, a gap of 33
        // and a total of 559. That puts the stock at x 360 and the waste at 819.
        final int stockWidth = getScreenWidth() / 3;
        final int spaceBetweenStockAndWaste = getCardWidth() / 3;
        final int stockAndWasteWidth = stockWidth + spaceBetweenStockAndWaste + getCardWidth();
        // center stock and waste together horizontally
        final int stockX = (getScreenWidth() - stockAndWasteWidth) / 2;
        final int wasteX = stockX + stockWidth + spaceBetweenStockAndWaste;

        m_stock.relayout(stockX, stockAndWasteY, stockWidth, getCardHeight());
        m_waste.relayout(wasteX, stockAndWasteY, getCardWidth(), getCardHeight());
    }

    @Override
    protected void doReset() {
        // The super reset runs first, then the context returns to a score of 0 and the full redeal
        // count, and both piles are emptied.
        super.doReset();
        getGameContext().reset();
        m_stock.clear();
        m_waste.clear();
    }

    @Override
    protected void doDeal(List<Integer> cardsToDeal) {
        super.doDeal(cardsToDeal);

        // Picks a random index, removes that card and appends it to the stock until the list is
        // empty, which shuffles the remaining cards. The Random is unseeded, so each deal differs.
        Random rnd = new Random();
        while (cardsToDeal.size() > 0) {
            int index = rnd.nextInt(cardsToDeal.size());
            int card = cardsToDeal.get(index);
            cardsToDeal.remove(index);
            m_stock.addCard(card);
        }

        {
            // A non-zero result names a card; it is taken from the stock and added to the waste
            // directly, outside ActionManager.
            int card = m_stock.canAutoMove();
            if (card != 0) {
                m_stock.autoMove(card);
                m_waste.addCard(card);
            }
        }
    }

    @Override
    public void redeal() {
        // After the new deal, the game is saved and the undo history is cleared, so undo cannot
        // reach the previous board.
        m_stock.clear();
        m_waste.clear();
        doDeal(getCardsToDeal());

        save();

        ActionManager.getInstance().clear();
    }

    @Override
    protected void doSave(Preferences preferences) {
        super.doSave(preferences);
        getGameContext().save(preferences);
        // Both piles are saved without a drag stack or drag cards.
        preferences.putString("stock", m_stock.getCardsString(null, null));
        preferences.putString("waste", m_waste.getCardsString(null, null));
    }

    @Override
    protected boolean doLoad(Preferences preferences) {
        if (super.doLoad(preferences)) {
            getGameContext().load(preferences);

            int totalCardsCount = 0;
            totalCardsCount += getGameBoard().getTotalCardsCount();
            totalCardsCount += m_stock.setCardsString(preferences.getString("stock", null));
            // The waste is filled without its listener, so that with an empty stock each card
            // laid on it is not checked as the end of a board; the board is checked once below.
            m_waste.setEventListener(null);
            totalCardsCount += m_waste.setCardsString(preferences.getString("waste", null));
            m_waste.setEventListener(this);

            // A load is accepted only if the board, stock and waste account for all 52 cards, and
            // only an accepted board is checked. The saved redeals left come after the check, since
            // a board saved stuck has already used its redeal.
            if (totalCardsCount == 52) {
                checkFinished();
                getGameContext().setRedealsLeft(preferences.getInt("redealsLeft", getGameContext().getRedealsLeft()));
                return true;
            }
        }

        return false;
    }

    private boolean canRemoveCard(CardSlot cardSlot) {
        final int card = CardHelper.getCardValue(cardSlot.getCard());
        // Reads the waste top without a check, so this needs the waste to hold a card.
        final int topWaste = CardHelper.getCardValue(m_waste.getTop().getCard());
        final int sum = card + topWaste;
        final int diff = Math.abs(card - topWaste);
        // && binds tighter than ||. For example, 5 on 6 gives a diff of 1 and is allowed, and 1
        // with 13 gives a diff of 12 and a sum of 14, so ace and king wrap.
        return diff == 1 || diff == 12 && sum == 14;
    }

    @Override
    protected void onCardSlotTouched(CardSlot cardSlot, boolean up, boolean doubleTapped, Point touchOffset) {
        if (up) {
        	// A covered card can never move, whatever its value.
        	final boolean canRemoveCard = cardSlot.isUncovered() && canRemoveCard(cardSlot);

            if (canRemoveCard) {
                // The game is saved before the move is queued.
                save();
                // The move comes first and the streak increment second, in one composite action
                // that undoes as a unit.
                CompositeActionBuilder builder = new CompositeActionBuilder();
                builder.add(getActionFactory().makeSimpleMove(cardSlot, m_waste.getTop()));
                builder.add(new IncrementCardsRemovedInARowAction(getGameContext()));
                ActionManager.getInstance().add(builder.getResult());
            }
        }
    }

    /**
     * The argument is how many peaks have been cleared so far. Clearing them one by one pays 500,
     * then 1000, then 5000.
     */
    private int getRewardForRemovedPeak(int peaksRemoved) {
        int score;
        switch (peaksRemoved) {
            case 0: score = 0; break;
            case 1: score = 500; break;
            case 2: score = 1000; break;
            case 3: score = 5000; break;
            default: score = 0; break;
        }
        return score;
    }

    @Override
    public void onCardSet(CardLayer layer, CardSlot slot) {
        // Takes back the score when a card returns to a layer, using the streak at the time of
        // this call. For example, a streak of 2 gives 2 * 200 + 100 = 500.
        final int score = getGameContext().getCardsRemovedInARow() * 200 + 100;
        getGameContext().decrementScore(score);
        /* the layer with three slots holds the peaks */
        if (layer.getLayout().getSlotsCount() == 3) {
            // The count is taken after the card is set, so one is added back. For example,
            // restoring one of three cleared peaks leaves 1 card, and 3 - 1 + 1 = 3 takes back the
            // 5000.
            final int exposedCount = layer.getLayout().getSlotsCount() - layer.getCardsCount() + 1;
            getGameContext().decrementScore(getRewardForRemovedPeak(exposedCount));
        }
    }

    @Override
    public void onCardRemoved(CardLayer layer, CardSlot slot) {
        // Each removal scores 100 plus 200 per card in the current streak.
        final int score = getGameContext().getCardsRemovedInARow() * 200 + 100;
        getGameContext().incrementScore(score);
        /* the layer with three slots holds the peaks */
        if (layer.getLayout().getSlotsCount() == 3) {
            // Counted after the removal. For example, the first peak cleared leaves 2 cards, and 3
            // - 2 = 1 gives 500.
            final int exposedCount = layer.getLayout().getSlotsCount() - layer.getCardsCount();
            getGameContext().incrementScore(getRewardForRemovedPeak(exposedCount));
        }
    }

    @Override
    public void onCardAdded(BaseStack stack, CardSlot slot) {
        // Only arrivals on the waste can end a board, which covers both stock draws and removed
        // board cards.
        if (stack == m_waste) {
            checkFinished();
        }
    }

    public void onCardSlotUncoveredChanged(CardLayer layer, CardSlot slot, boolean uncovered) {
        // A slot is shown face up exactly while it is uncovered.
        slot.setTurned(uncovered);
    }

    private boolean canRedeal(boolean removedAllTiles) {
        // A cleared board always allows a redeal and uses none. A stuck board uses one if any
        // remain: 2 becomes 1 and returns true, while 0 stays 0 and returns false. The count is
        // changed as part of this check.
        boolean bCanRedeal = removedAllTiles;
        if (!bCanRedeal) {
            int redealsLeft = getGameContext().getRedealsLeft();
            if (--redealsLeft >= 0) {
                getGameContext().setRedealsLeft(redealsLeft);
                bCanRedeal = true;
            }
        }
        return bCanRedeal;
    }

    private void boardCompleted(boolean removedAllTiles) {
        if (canRedeal(removedAllTiles)) {
            // The board counts as completed only on a redeal; otherwise the game is finished.
            getGameContext().incrementBoardsCompleted();
            onBoardComplete(removedAllTiles);
        } else {
            finish();
        }
    }

    public void checkFinished() {
    	// Returns early once finished, so a later waste addition cannot count another board or use
    	// another redeal.
    	if (getGameContext().isFinished()) {
    		return;
    	}

        if (getGameBoard().isEmpty()) {
            /* all cards removed */
            boardCompleted(true);
        } else if (m_stock.isEmpty()) {
        	/* stock is exhausted, look for any card that can still be removed */
            boolean noMovesLeft = true;
            for (CardLayer layer : getGameBoard().getLayers()) {
            	if (!layer.isEmpty()) {
                    for (int i = 0, n = layer.getLayout().getSlotsCount(); i < n; i++) {
                        CardSlot cardSlot = layer.getSlotAt(i);
                        /* do not check empty cards, or ones still covered */
                        if (cardSlot.isEmpty() || !cardSlot.isUncovered()) {
                            continue;
                        }

                        if (canRemoveCard(cardSlot)) {
                            noMovesLeft = false;
                            break;
                        }
                    }
                }
                if (!noMovesLeft) {
                    // A move found in the inner loop also ends this outer loop.
                    break;
                }
            }
            if (noMovesLeft) {
                boardCompleted(false);
            }
        }
    }

    @Override
    protected void onGameFinished() {
        // The flag is set before the super call, so anything that runs during it sees isFinished
        // as true.
        getGameContext().setFinished(true);
        super.onGameFinished();
    }
}
