/*
 * Plays the library's Pyramid through its public calls inside a launched app. It deals from saved
 * preferences, taps cards and the stock by point, undoes moves and redeals, then checks cards,
 * score, counters and listener calls. startSaved writes a save with saveGame and deals from it, so
 * each test starts from a known bottom row. touch sends a press and a release and then plays the
 * animation, so every move is complete before the checks. The test registers itself as the game's
 * listener and records each board completion.
 */
package net.garvavex.solitaire.pyramid.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.layers.CardLayer;
import net.garvavex.solitaire.pyramid.PyramidStyleGame;
import net.garvavex.solitaire.pyramid.PyramidStyleGameEventListener;
import net.garvavex.tripeaks.AppTest;

import org.junit.Before;
import org.junit.Test;

/** The library's Pyramid, played through its public calls, saving into the app's preferences. */
public class PyramidTest extends AppTest implements PyramidStyleGameEventListener {
    /**
     * Sizes of the seven rows, 28 slots in all, passed to saveGame in place of its default row
     * sizes.
     */
    static final int[] ROWS = {1, 2, 3, 4, 5, 6, 7};
    static final int C = CardHelper.CLUB, D = CardHelper.DIAMOND, H = CardHelper.HEART, S = CardHelper.SPADE;
    /** The bottom row: a king, then the pairs 6 and 7, 5 and 8, queen and ace. */
    static final int[] BOTTOM = {card(S, 13), card(C, 6), card(D, 7), card(H, 5), card(H, 8), card(C, 12), card(D, 1)};

    Pyramid pyramid;
    /**
     * Holds the undoAvailable flag of each onBoardComplete call, in order.
     */
    final List<Boolean> boardsCompleted = new ArrayList<Boolean>();

    @Override public void onBoardComplete(PyramidStyleGame game, boolean undoAvailable) { boardsCompleted.add(undoAvailable); }
    @Override public void onGameFinished(PyramidStyleGame game) { }

    @Before
    public void launchApp() {
        launch();
    }

    Pyramid start(boolean saved) {
        pyramid = new Pyramid(activity);
        pyramid.relayout(73, 97, 480, 800, false, false, false);
        pyramid.setEventListener(this);
        pyramid.deal(saved);
        return pyramid;
    }

    /** A saved game whose bottom row is BOTTOM, with three flips left. */
    void startSaved(int[] board) {
        // Twenty-three cards go to the stock and the spade 2 goes on the waste, with a score of 0.
        // These, with the 28 board slots, account for all 52 cards.
        saveGame(ROWS, board, 23, card(S, 2), 0);
        // saveGame writes a leading 0 before the stock's cards. Replacing that first 0 with 3
        // gives the saved stock three flips.
        prefs().edit().putString("stock", prefs().getString("stock", "").replaceFirst("^0", "3")).commit();
        start(true);
    }

    static int[] fullBoard() {
        int[] board = new int[28];
        // A -1 slot gets some unused card from saveGame, so only the bottom row, slots 21 to 27,
        // is fixed.
        Arrays.fill(board, -1);
        System.arraycopy(BOTTOM, 0, board, 21, 7);
        return board;
    }

    void touch(int x, int y, boolean twice) {
        // The two calls act as a press and a release at one point with the same double-tap flag.
        pyramid.onTouch(x, y, true, false, twice);
        pyramid.onTouch(x, y, false, true, twice);
        pyramid.playAnimation();
    }

    void tapBottom(int slot) {
        Rectangle r = bottomRow().getSlotAt(slot).getRectangle();
        // This point lies just inside the slot's bottom edge, centred across its width.
        touch(r.X + r.Width / 2, r.Y + r.Height - 2, false);
    }

    void touchStock(boolean twice) {
        Rectangle r = stock().getBounds();
        touch(r.X + 2, r.Y + 2, twice);
    }

    /**
     * Points AppTest's helpers, such as stock(), waste() and layer(), at this test's game.
     */
    @Override protected PyramidStyleGame game() { return pyramid; }
    /**
     * Layer 6 is the seventh and last row, the one BOTTOM fills.
     */
    CardLayer bottomRow() { return layer(6); }

    // 14. Pyramid

    @Test
    public void pyramidDealsRemovesPairsUndoesDrawsAndSaves() {
        // With preferences cleared, deal(true) finds no save and deals fresh: rows of 1 to 7
        // cards, and the remaining 24 of 52 in the stock.
        prefs().edit().clear().commit();
        start(true);
        assertEquals("nothing saved: a fresh deal alone", 0, boardsCompleted.size());
        for (int i = 0; i < 7; i++) assertEquals(i + 1, layer(i).getCardsCount());
        assertEquals(24, stock().getCardsCount());

        startSaved(fullBoard());
        tapBottom(0);
        // The king is removed on its own, leaving 0 in its slot and scoring 5.
        assertEquals("a king alone", 0, bottomRow().getSlotAt(0).getCard());
        assertEquals(5, pyramid.getScore());
        tapBottom(1);
        assertTrue(bottomRow().getSlotAt(1).getHighlight());
        // Tapping the 6 only highlighted it; tapping the 7 next removes both, 5 points each, for
        // 15 in all.
        tapBottom(2);
        assertEquals(0, bottomRow().getSlotAt(1).getCard());
        assertEquals(0, bottomRow().getSlotAt(2).getCard());
        assertEquals(15, pyramid.getScore());
        assertEquals(3, pyramid.getGameContext().getCardsRemoved());

        // Undo takes back only the last pair. Both cards return, the score falls to 5, and only
        // the king stays removed.
        pyramid.undoLastMove();
        pyramid.playAnimation();
        assertEquals("one step", BOTTOM[1], bottomRow().getSlotAt(1).getCard());
        assertEquals(BOTTOM[2], bottomRow().getSlotAt(2).getCard());
        assertEquals(5, pyramid.getScore());
        assertEquals(1, pyramid.getGameContext().getCardsRemoved());

        int top = stock().getTop().getCard();
        // A single tap on the stock only selects it. The double tap then moves the stock's top
        // card to the waste.
        touchStock(false);
        assertEquals("a single tap selects", 23, stock().getCardsCount());
        touchStock(true);
        assertEquals(22, stock().getCardsCount());
        assertEquals(top, wasteTop());

        // Saving and dealing a new Pyramid from that save restores the board, score, stock and
        // waste.
        pyramid.save();
        String board = boardString();
        start(true);
        assertEquals(board, boardString());
        assertEquals(5, pyramid.getScore());
        assertEquals(22, stock().getCardsCount());
        assertEquals(top, wasteTop());
    }

    @Test
    public void clearingARowPaysItsBonusAndUndoTakesItBack() {
        startSaved(fullBoard());
        // Left to right the taps remove the king, then 6 with 7, 5 with 8, and queen with ace.
        for (int slot = 0; slot < 7; slot++) tapBottom(slot);
        assertTrue(bottomRow().isEmpty());
        assertEquals(7, pyramid.getGameContext().getCardsRemoved());
        // Seven cards at 5 points each, plus 25 for clearing the row, gives 60.
        assertEquals(7 * 5 + 25, pyramid.getScore());

        // Undo takes back the queen and ace together with the row bonus: 60 - 10 - 25 leaves 25.
        pyramid.undoLastMove();
        pyramid.playAnimation();
        assertEquals(BOTTOM[5], bottomRow().getSlotAt(5).getCard());
        assertEquals(5 * 5, pyramid.getScore());
        assertEquals(5, pyramid.getGameContext().getCardsRemoved());
    }

    @Test
    public void theEmptyStockFlipsTheWasteBackThreeTimesThenTheBoardIsComplete() {
        startSaved(fullBoard());
        // Each pass draws all 23 stock cards onto the one-card waste, making 24. A single tap on
        // the empty stock then turns the waste back, its bottom card becoming the stock's top and
        // one flip being used.
        for (int flipsLeft = 2; flipsLeft >= 0; flipsLeft--) {
            while (stock().getCardsCount() > 0) touchStock(true);
            assertEquals(24, waste().getCardsCount());
            int bottom = waste().getCardAt(0);
            touchStock(false);
            assertEquals(24, stock().getCardsCount());
            assertEquals(bottom, stock().getTop().getCard());
            assertEquals(flipsLeft, ((Stock) stock()).getFlipsLeft());
        }
        while (stock().getCardsCount() > 0) touchStock(true);
        assertEquals(0, boardsCompleted.size());
        touchStock(false);
        assertEquals("told once", Arrays.asList(false), boardsCompleted);
        assertEquals(1, pyramid.getGameContext().getRedealsLeft());
        assertEquals(1, pyramid.getBoardsCompleted());

        // The redeal is saved and reloaded, and the count read afterwards is still 1.
        pyramid.redeal();
        pyramid.save();
        start(true);
        assertEquals("a spent redeal stays spent", 1, pyramid.getGameContext().getRedealsLeft());
    }
}
