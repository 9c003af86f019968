/*
 * Robolectric tests that drive the TriPeaks activity the way a player would, through taps on cards
 * and the stock, key presses, menu buttons, lifecycle changes and rotation, and then check the
 * game model, the layers and the labels on screen. Most tests first store a hand-built board with
 * saveGame and turn off animated moves, so that launch resumes a known deal and each tap is
 * settled at once. The helpers below build those boards, wrap preference writes and input, and let
 * real time pass for the clock and the card animations. Tests share preferences and the activity
 * through AppTest, so a setting written before a launch applies to that launch and to any later
 * launch in the same test.
 */
package net.garvavex.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.layers.CardLayer;
import net.garvavex.solitaire.tripeaks.TriPeaks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class TriPeaksActivityTest extends AppTest {
    static final int C = CardHelper.CLUB, D = CardHelper.DIAMOND, H = CardHelper.HEART;
    /**
     * The waste card in every saved board here; the clubs 2 upward then play onto it one step at a
     * time.
     */
    static final int ACE_OF_CLUBS = card(C, 1);

    /**
     * On the ace of clubs the clubs 2 to J clear the left peak in this order: the bottom row's
     * slots 0 to 3, the row of 9's slots 0 to 2, the row of 6's slots 0 and 1, the peak. The row
     * of 9's slot 8 is a covered 2 of diamonds, the bottom row's slot 9 a 7 of hearts.
     */
    static int[] board() {
        // Board indices run peaks first and then row by row, matching the layer sizes 3, 6, 9 and
        // 10 that the start test checks: 0 to 2 are the peaks, 3 to 8 the row of six, 9 to 17 the
        // row of nine and 18 to 27 the bottom row. So board[18] is bottom slot 0 and board[17] is
        // row-of-nine slot 8.
        int[] board = new int[28];
        Arrays.fill(board, -1);
        board[0] = card(C, 11);
        board[3] = card(C, 9);
        board[4] = card(C, 10);
        board[9] = card(C, 6);
        board[10] = card(C, 7);
        board[11] = card(C, 8);
        board[17] = card(D, 2);
        board[18] = card(C, 2);
        board[19] = card(C, 3);
        board[20] = card(C, 4);
        board[21] = card(C, 5);
        board[27] = card(H, 7);
        return board;
    }

    /** Two peaks left on an empty board: the clubs 2 and 3. */
    static int[] twoPeaks() {
        int[] board = new int[28];
        board[0] = card(C, 2);
        board[1] = card(C, 3);
        return board;
    }

    /** Only the bottom row, of fives, sixes and sevens, is uncovered; the stock's one card is the king of spades. */
    static int[] stuckAfterDraw() {
        int[] board = new int[28];
        Arrays.fill(board, -1);
        // From a king on the waste, no five, six or seven is one step away, so drawing the single
        // stock card leaves no move.
        int[] values = {5, 5, 5, 5, 6, 6, 6, 6, 7, 7};
        int[] suits = {C, D, H, CardHelper.SPADE, C, D, H, CardHelper.SPADE, C, D};
        // board[18 + i] fills bottom slots 0 to 9, so suits[i] and values[i] give the card in slot
        // i.
        for (int i = 0; i < 10; i++) board[18 + i] = card(suits[i], values[i]);
        return board;
    }

    /**
     * commit() writes synchronously, so the value is stored before the next launch reads the
     * preferences.
     */
    static void setting(String key, boolean value) { prefs().edit().putBoolean(key, value).commit(); }

    TriPeaks tripeaks() { return (TriPeaks) game(); }
    int score() { return game().getScore(); }
    /**
     * The count of cards cleared since the last draw; the score for each card grows with it.
     */
    int run() { return tripeaks().getGameContext().getCardsRemovedInARow(); }

    void pressKey(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Both the down and the up event are sent, because a key may act only when it is released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(20);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(20);
    }

    int visibility(int id) { return activity.findViewById(id).getVisibility(); }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError so that an interrupted wait fails the test instead of
            // letting it check state too early.
            throw new AssertionError(e);
        }
    }

    /** Lets real time pass, then the activity's clock loop run. */
    void play(long ms) {
        sleep(ms);
        idle(600);
    }

    // 1. Start

    @Test
    public void startDealsAndDrawsTheBoard() throws Exception {
        launch();
        // Row sizes from the peaks down; 28 dealt plus 23 in the stock plus 1 on the waste makes
        // the 52 cards.
        int[] sizes = {3, 6, 9, 10};
        for (int i = 0; i < 4; i++) {
            CardLayer layer = layer(i);
            assertEquals(sizes[i], layer.getCardsCount());
            for (int slot = 0; slot < sizes[i]; slot++) {
                // Only the bottom row (i == 3) starts face up.
                assertEquals("row " + i + " face up", i == 3, layer.getSlotAt(slot).getTurned());
            }
        }
        assertEquals(23, stock().getCardsCount());
        assertEquals(1, waste().getCardsCount());
        assertTrue(label(R.id.label_time).matches("Time: \\d+"));
        assertEquals("Score: 0", label(R.id.label_score));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The screenshot is written out so the first frame can be viewed after the run.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] at = new int[2];
        activity.findViewById(R.id.canvas).getLocationInWindow(at);
        // One pixel inside the canvas corner is taken as the table colour for the comparisons
        // below.
        int table = shot.getPixel(at[0] + 1, at[1] + 1);
        assertEquals("table green", 0, table & 0xff0000);
        // A green mask above 0x6000 means the green byte is over 0x60, with no red at all.
        assertTrue("table green", (table & 0xff00) > 0x6000);
        net.garvavex.monoHelper.Rectangle bottom = layer(3).getSlotAt(0).getRectangle();
        assertNotEquals("a card is drawn", table, shot.getPixel(at[0] + bottom.X + bottom.Width / 2, at[1] + bottom.Y + bottom.Height / 2));
        net.garvavex.monoHelper.Rectangle stock = stock().getCardRectangle(0);
        assertNotEquals("the stock is drawn", table, shot.getPixel(at[0] + stock.X + 2, at[1] + stock.Y + stock.Height / 2));
    }

    // 2. Play a card

    @Test
    public void tappingAFittingUncoveredCardMovesItToTheWaste() {
        setting("animate_auto_moves", false);
        saveGame(board(), 23, ACE_OF_CLUBS, 0);
        launch();
        // The 7 of hearts and the covered 2 of diamonds don't fit on the ace, so neither tap
        // changes the waste, the score or the board.
        tapCard(3, 9);
        tapCard(2, 8);
        assertEquals(ACE_OF_CLUBS, wasteTop());
        assertEquals(0, score());
        assertEquals(28, layer(0).getCardsCount() + layer(1).getCardsCount() + layer(2).getCardsCount() + layer(3).getCardsCount());

        tapCard(3, 0);
        assertEquals(card(C, 2), wasteTop());
        assertTrue(layer(3).getSlotAt(0).isEmpty());
        // The first card of a run scores 100; each further card adds 200 more than the one before
        // it, so the second scores 300.
        assertEquals(100, score());
        // The card above stays face down until both bottom cards under it are gone.
        assertFalse(layer(2).getSlotAt(0).getTurned());
        tapCard(3, 1);
        assertEquals(100 + 300, score());
        assertTrue(layer(2).getSlotAt(0).isUncovered());
        assertTrue(layer(2).getSlotAt(0).getTurned());
        idle(600);
        // The label is only checked after idle(600), since the score label can lag behind the
        // model.
        assertEquals("Score: 400", label(R.id.label_score));
    }

    @Test
    public void clearingAPeakPaysItsBonusAndUndoTakesBackWhatTheMoveGave() {
        setting("animate_auto_moves", false);
        saveGame(board(), 23, ACE_OF_CLUBS, 0);
        launch();
        int[][] order = {{3, 0}, {3, 1}, {3, 2}, {3, 3}, {2, 0}, {2, 1}, {2, 2}, {1, 0}, {1, 1}};
        for (int[] slot : order) tapCard(slot[0], slot[1]);
        // Nine cards in a row score 100 + 300 + 500 + ... + 1700, that is 9 × 100 + 200 × 36 =
        // 8100.
        assertEquals(8100, score());
        assertTrue(layer(0).getSlotAt(0).getTurned());
        tapCard(0, 0);
        assertEquals(card(C, 11), wasteTop());
        // The tenth card of the run scores 100 + 200 × 9 = 1900, and clearing the first peak adds
        // 500, giving 10500.
        assertEquals(8100 + 100 + 200 * 9 + 500, score());
        assertEquals(10, run());

        pressKey(KeyEvent.KEYCODE_BACK);
        assertEquals(card(C, 11), layer(0).getSlotAt(0).getCard());
        assertEquals(8100, score());
        // Undo restores the run to 9 as well as the score, which is why replaying the jack earns
        // the same 10500 again.
        assertEquals(9, run());
        tapCard(0, 0);
        assertEquals(10500, score());
    }

    // 3. Draw

    @Test
    public void tappingTheStockDrawsItsTopCardAndEndsTheRun() {
        setting("animate_auto_moves", false);
        saveGame(board(), 23, ACE_OF_CLUBS, 0);
        launch();
        tapCard(3, 0);
        assertEquals(1, run());
        int top = stock().getTop().getCard();
        tapStock();
        assertEquals(top, wasteTop());
        assertEquals(22, stock().getCardsCount());
        assertEquals(0, run());
        tapStock();
        // The second tap follows the first within a few milliseconds, and a tap that close to the
        // previous draw is ignored.
        assertEquals("a double tap draws nothing", 22, stock().getCardsCount());
        assertEquals(top, wasteTop());
    }

    // 4. Undo

    @Test
    public void theBackKeyOrTheBackButtonUndoesTheLastMove() {
        setting("animate_auto_moves", false);
        saveGame(board(), 23, ACE_OF_CLUBS, 0);
        launch();
        pressKey(KeyEvent.KEYCODE_BACK);
        assertEquals(ACE_OF_CLUBS, wasteTop());
        // Undo with nothing to take back changes nothing, and the back key doesn't close the
        // activity.
        assertEquals(0, score());
        assertFalse(activity.isFinishing());

        tapCard(3, 0);
        pressKey(KeyEvent.KEYCODE_BACK);
        assertEquals(card(C, 2), layer(3).getSlotAt(0).getCard());
        assertEquals(ACE_OF_CLUBS, wasteTop());
        assertEquals(0, score());
        assertEquals(0, run());

        // back_type "1" shows an on-screen back button and moves undo from the back key to that
        // button.
        prefs().edit().putString("back_type", "1").commit();
        launch();
        assertEquals(View.VISIBLE, visibility(R.id.button_back));
        tapCard(3, 0);
        pressKey(KeyEvent.KEYCODE_BACK);
        assertEquals("the back key no longer undoes", card(C, 2), wasteTop());
        click(R.id.button_back);
        assertEquals(ACE_OF_CLUBS, wasteTop());
        assertEquals(0, score());
    }

    // 5. Board complete

    @Test
    public void clearingTheBoardOpensTheDialogAndContinueDealsANewBoard() {
        setting("animate_auto_moves", false);
        saveGame(twoPeaks(), 23, ACE_OF_CLUBS, 0);
        launch();
        tapCard(0, 0);
        // With one peak already cleared in this save, clearing the second pays 1000 on top of the
        // 100 for the card.
        assertEquals("the second peak", 100 + 1000, score());
        tapCard(0, 1);
        // The second card of the run scores 300 and the third peak adds 5000 for 6400; clearing
        // the board pauses the game and opens the dialog.
        assertEquals("the third peak", 1100 + 300 + 5000, score());
        assertTrue(game().isPaused());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        // The message must contain the final score and the 42 seconds the clock shows for this
        // save in the clock test.
        assertTrue(message, message.contains("6400") && message.contains("42"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertFalse(game().isPaused());
        assertEquals(6400, score());
        // The positive button keeps the score and deals a full new board with a fresh stock and
        // waste.
        assertEquals(10, layer(3).getCardsCount());
        assertEquals(23, stock().getCardsCount());
        assertEquals(1, waste().getCardsCount());
    }

    @Test
    public void twoStuckBoardsAreRedealtAndTheThirdEndsTheGame() {
        setting("animate_auto_moves", false);
        saveGame(stuckAfterDraw(), 1, ACE_OF_CLUBS, 700);
        launch();
        for (int stuck = 1; stuck <= 3; stuck++) {
            // Waiting 650 ms keeps the draw from being ignored as a double tap.
            sleep(650);
            tapStock();
            assertEquals(card(CardHelper.SPADE, 13), wasteTop());
            // The first two stuck boards open a dialog; the third ends the game with no dialog.
            assertEquals("stuck board " + stuck, stuck < 3, ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(stuck == 3, game().isFinished());
            if (stuck < 3) {
                // Backing out of the dialog resumes play; the back key then undoes the draw, which
                // returns the king to the stock and sets up the same stuck board for the next
                // round.
                ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
                idle(20);
                assertFalse("back closes the dialog and play goes on", game().isPaused());
                // Clearing the shadow's record of the last dialog lets the next round see whether
                // a new one was opened.
                ShadowAlertDialog.reset();
                pressKey(KeyEvent.KEYCODE_BACK);
                assertEquals(1, stock().getCardsCount());
            }
        }

        saveGame(stuckAfterDraw(), 1, ACE_OF_CLUBS, 700);
        launch();
        tapStock();
        // The negative button on a stuck dialog deals again from scratch, with the score back at
        // 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(20);
        assertEquals(0, score());
        assertEquals(23, stock().getCardsCount());
        assertFalse(game().isPaused());
    }

    // 6. Game over

    @Test
    public void aFinishedGameShowsTheMenuStopsTheClockAndNewGameDealsAgain() {
        saveGame(board(), 23, ACE_OF_CLUBS, 900);
        // The finished flag in the save makes the resumed game already over.
        prefs().edit().putInt("finished", 1).commit();
        launch();
        assertTrue(game().isFinished());
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        String time = label(R.id.label_time);
        // Over a second of real time passes, but a finished game's clock must not move.
        play(1100);
        assertEquals(time, label(R.id.label_time));

        click(R.id.button_refresh);
        assertFalse(game().isFinished());
        assertEquals(0, score());
        assertEquals(23, stock().getCardsCount());
    }

    // 7. Menu

    @Test
    public void theMenuKeySlidesTheMenuAndItsButtonsAct() {
        // With auto-rotate off, the menu offers the rotate button.
        setting("auto_rotate", false);
        launch();
        assertEquals(View.GONE, visibility(R.id.menu));
        pressKey(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        pressKey(KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, visibility(R.id.menu));
        pressKey(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, visibility(R.id.button_rotate));
        // The default back type hides the on-screen back button.
        assertEquals(View.GONE, visibility(R.id.button_back));

        click(R.id.button_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Object before = game();
        // Drawing first leaves 22 cards in the stock, so a count of 23 afterwards shows that
        // refresh dealt a new game.
        tapStock();
        click(R.id.button_refresh);
        assertNotEquals(before, game());
        assertEquals(23, stock().getCardsCount());
        assertEquals(View.GONE, visibility(R.id.menu));

        pressKey(KeyEvent.KEYCODE_MENU);
        click(R.id.button_menu);
        assertEquals(OptionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Opening the options also slides the menu away.
        assertEquals(View.GONE, visibility(R.id.menu));
    }

    // 9. Save and resume

    @Test
    public void leavingSavesAndANewLaunchResumesTheGame() {
        setting("animate_auto_moves", false);
        launch();
        tapStock();
        String board = boardString();
        int top = wasteTop();
        // Pausing and stopping the activity is what writes the game to the preferences.
        controller.pause().stop();
        // The timer is stored in milliseconds; the shown seconds may be one higher after the
        // relaunch.
        int seconds = prefs().getInt("timer", -1) / 1000;

        launch();
        assertEquals(board, boardString());
        assertEquals(22, stock().getCardsCount());
        assertEquals(top, wasteTop());
        int shown = Integer.parseInt(label(R.id.label_time).substring("Time: ".length()));
        assertTrue(shown >= seconds && shown <= seconds + 1);

        saveGame(board(), 0, ACE_OF_CLUBS, 300);
        launch();
        // A saved empty stock alone does not count as a stuck board, so the game neither ends nor
        // shows a dialog.
        assertFalse("an empty stock is no stuck board", game().isFinished());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With save_session off, a launch ignores the stored game and deals a new one.
        setting("save_session", false);
        launch();
        assertNotEquals(board, boardString());
        assertEquals(23, stock().getCardsCount());
    }

    @Test
    public void aBrokenSaveDealsANewGameWithoutADialog() {
        saveGame(stuckAfterDraw(), 0, ACE_OF_CLUBS, 700);
        // Without the waste entry the save can't be restored, so launch must fall back to a fresh
        // deal.
        prefs().edit().remove("waste").commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(game().isPaused());
        assertEquals(0, score());
        assertEquals(23, stock().getCardsCount());
        assertEquals(28, layer(0).getCardsCount() + layer(1).getCardsCount() + layer(2).getCardsCount() + layer(3).getCardsCount());
    }

    // 10. Rotation

    @Test
    public void aRotationSavesAndLaysTheSameGameOutAgain() {
        // Animations stay on here, so the tapped card is still gliding when the rotation happens.
        saveGame(board(), 23, ACE_OF_CLUBS, 0);
        launch();
        tapCard(3, 0);
        assertEquals("in flight", ACE_OF_CLUBS, wasteTop());
        String board = boardString();
        int left = layer(3).getSlotAt(1).getRectangle().X;
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle(20);
        // The same activity instance survives, so it handles the configuration change itself
        // rather than being recreated.
        assertSame(activity, controller.get());
        assertEquals(board, boardString());
        // The save joins layers 0 to 3, each followed by "|", which must equal boardString().
        assertEquals("saved", board, prefs().getString("layer_0", "") + "|" + prefs().getString("layer_1", "") + "|"
                + prefs().getString("layer_2", "") + "|" + prefs().getString("layer_3", "") + "|");
        // The move in flight is completed during the rotation, so its card, score and run are not
        // lost.
        assertEquals("the gliding card landed", card(C, 2), wasteTop());
        assertEquals(100, score());
        assertEquals(1, run());
        assertEquals(23, stock().getCardsCount());
        // The new orientation lays the slots out again, so bottom slot 1 moves.
        assertNotEquals(left, layer(3).getSlotAt(1).getRectangle().X);
    }

    // 11. Animated moves

    @Test
    public void anAnimatedMoveGlidesToTheWasteAndANewTouchLandsIt() {
        saveGame(board(), 23, ACE_OF_CLUBS, 0);
        launch();
        tapCard(3, 0);
        // The slot empties at once, but the waste keeps the ace until the glide ends.
        assertTrue(layer(3).getSlotAt(0).isEmpty());
        assertEquals("in flight", ACE_OF_CLUBS, wasteTop());
        sleep(50);
        idle(10);
        assertEquals("still in flight", ACE_OF_CLUBS, wasteTop());
        play(1000);
        assertEquals(card(C, 2), wasteTop());
        assertEquals(100, score());

        tapCard(3, 1);
        assertEquals(card(C, 2), wasteTop());
        // Any new touch, here at screen point (1, 1), lands the card still in flight before it is
        // handled, so the second card counts and the score reaches 100 + 300.
        tap(1, 1);
        assertEquals("a new touch lands it", card(C, 3), wasteTop());
        assertEquals(400, score());
    }

    // 12. Sound

    @Test
    public void eachFinishedMovePlaysTheClickWhenSoundIsOn() {
        setting("animate_auto_moves", false);
        saveGame(board(), 23, ACE_OF_CLUBS, 0);
        launch();
        // The activity's own player is read by reflection to see whether the click started.
        MediaPlayer player = field(activity, "m_soundPlayer");
        assertFalse(player.isPlaying());
        tapCard(3, 0);
        assertTrue(player.isPlaying());

        setting("use_sound", false);
        saveGame(board(), 23, ACE_OF_CLUBS, 0);
        launch();
        // Each launch has its own player, so the field is read again.
        player = field(activity, "m_soundPlayer");
        tapCard(3, 0);
        // The move still completes with sound off; only the click is missing.
        assertEquals(card(C, 2), wasteTop());
        assertFalse(player.isPlaying());
    }

    // 13. Clock

    @Test
    public void theClockCountsSecondsOfPlayOnly() {
        setting("animate_auto_moves", false);
        saveGame(twoPeaks(), 23, ACE_OF_CLUBS, 0);
        launch();
        assertEquals("Time: 42", label(R.id.label_time));
        play(1100);
        String time = label(R.id.label_time);
        // After 1.1 s of real time the clock shows 43 or 44, depending on how far the second had
        // run at launch.
        assertTrue(time, time.matches("Time: 4[34]"));

        controller.pause();
        play(1100);
        // While the activity is paused the clock doesn't count.
        assertEquals("paused", time, label(R.id.label_time));
        controller.resume();

        tapCard(0, 0);
        tapCard(0, 1);
        idle(600);
        time = label(R.id.label_time);
        play(1100);
        // Clearing the board opens the dialog, and the clock stays stopped while it is open.
        assertEquals("dialog open", time, label(R.id.label_time));
    }
}
