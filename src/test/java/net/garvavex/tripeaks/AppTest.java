package net.garvavex.tripeaks;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.BaseStack;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.layers.CardLayer;
import net.garvavex.solitaire.pyramid.GameBoard;
import net.garvavex.solitaire.pyramid.PyramidStyleGame;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts TriPeaksActivity under Robolectric and acts on it as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected ActivityController<TriPeaksActivity> controller;
    protected TriPeaksActivity activity;

    @Before
    public void registerClickSound() {
        // a device has the system click file that the activity's MediaPlayer opens
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/system/media/audio/ui/KeypressStandard.ogg"),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("net.garvavex.tripeaks_preferences", 0);
    }

    protected TriPeaksActivity launch() {
        controller = Robolectric.buildActivity(TriPeaksActivity.class).setup();
        activity = controller.get();
        idle(10);
        return activity;
    }

    /** Runs the main looper for the given time; the activity's clock loops repost for ever. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    protected PyramidStyleGame game() { return field(activity, "m_game"); }

    /** The board's layers, lowest first: the peaks, the rows of 6 and 9, the bottom row of 10. */
    protected static List<CardLayer> layers(PyramidStyleGame game) {
        List<CardLayer> result = new ArrayList<CardLayer>();
        for (CardLayer layer : ((GameBoard) field(game, "m_gameBoard")).getLayers()) {
            result.add(layer);
        }
        return result;
    }

    protected CardLayer layer(int index) { return layers(game()).get(index); }
    protected BaseStack stock() { return field(game(), "m_stock"); }
    protected BaseStack waste() { return field(game(), "m_waste"); }
    protected int wasteTop() { return waste().getTop().getCard(); }

    protected String boardString() {
        StringBuilder sb = new StringBuilder();
        for (CardLayer layer : layers(game())) sb.append(layer.getCardsString()).append('|');
        return sb.toString();
    }

    protected String label(int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    /** Touches the canvas at a point: a press and a release. */
    protected void tap(int x, int y) {
        GameCanvas canvas = activity.findViewById(R.id.canvas);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    /** Touches the visible top strip of a card, which no higher row covers. */
    protected void tap(Rectangle card) { tap(card.X + card.Width / 2, card.Y + 2); }

    protected void tapCard(int layer, int slot) { tap(layer(layer).getSlotAt(slot).getRectangle()); }

    /** Touches the top (right end) of the stock's fan. */
    protected void tapStock() {
        Rectangle top = stock().getCardRectangle(stock().getCardsCount() - 1);
        tap(top.X + top.Width - 2, top.Y + top.Height / 2);
    }

    protected static int card(int suit, int value) { return CardHelper.makeCard(suit, value); }

    /**
     * Saves a TriPeaks game as the app saves it. board holds the 28 slots row by row (peaks, 6, 9, 10), 0
     * for an empty slot and -1 for any card; the waste gets wasteTop on top; the last stockCount unused
     * cards go to the stock; the cards left over lie under the waste top.
     */
    protected static void saveGame(int[] board, int stockCount, int wasteTop, int score) {
        saveGame(new int[] {3, 6, 9, 10}, board, stockCount, wasteTop, score);
    }

    /** The same for a board of rows of the given sizes. */
    protected static void saveGame(int[] sizes, int[] board, int stockCount, int wasteTop, int score) {
        List<Integer> unused = new ArrayList<Integer>();
        for (int c : CardHelper.AllCards) unused.add(c);
        for (int c : board) unused.remove(Integer.valueOf(c));
        unused.remove(Integer.valueOf(wasteTop));
        int[] cards = board.clone();
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == -1) cards[i] = unused.remove(0);
        }
        StringBuilder stock = new StringBuilder("0");
        for (int c : unused.subList(unused.size() - stockCount, unused.size())) stock.append(',').append(c);
        unused = unused.subList(0, unused.size() - stockCount);
        StringBuilder waste = new StringBuilder("0");
        for (int c : unused) waste.append(',').append(c);
        waste.append(',').append(wasteTop);
        SharedPreferences.Editor editor = prefs().edit();
        for (int layer = 0, from = 0; layer < sizes.length; from += sizes[layer], layer++) {
            StringBuilder row = new StringBuilder();
            for (int i = from; i < from + sizes[layer]; i++) row.append(i == from ? "" : ",").append(cards[i]);
            editor.putString("layer_" + layer, row.toString());
        }
        editor.putString("stock", stock.toString()).putString("waste", waste.toString())
                .putInt("score", score).putInt("finished", 0).putInt("timer", 42000).commit();
    }
}
