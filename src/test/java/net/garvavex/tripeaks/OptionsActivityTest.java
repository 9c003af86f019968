/*
 * Opens the options screen from the running game's menu button and changes each setting by tapping
 * its list entry. It follows each link entry, leaves with the menu key, then hands the result back
 * to the game. The game must then be rebuilt from its save and show every changed setting. A
 * second test, run without the wide-screen qualifier, checks that the scale entry is disabled.
 */
package net.garvavex.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class OptionsActivityTest extends AppTest {
    /**
     * Keys of the preferences expected on the options screen.
     */
    static final String[] SETTINGS = {"save_session", "use_timer", "animate_auto_moves", "back_type", "use_sound", "scale",
            "auto_rotate", "full_screen"};
    static final String[] LINKS = {"https://example.com/tripeaks/facebook", "https://example.com/tripeaks/amazon",
            "https://example.com/tripeaks/ios", "https://example.com/tripeaks/windows"};

    OptionsActivity options;
    Intent intent;

    /** Opens the options from the menu's button, as the game does. */
    void openOptions() {
        activity.findViewById(R.id.button_menu).performClick();
        // The game starts the options for a result. Building OptionsActivity from that same intent
        // lets receiveResult answer it later.
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        idle(20);
    }

    Preference preference(String key) { return options.getPreferenceScreen().findPreference(key); }

    /** Taps the entry in the options' list. */
    void tap(String key) {
        ListView list = options.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Entries are matched by identity with the screen's preference for the key.
            if (adapter.getItem(i) == preference(key)) {
                // performItemClick goes through the list's item-click path, as a user tap does,
                // rather than setting the preference's value directly.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle(20);
                return;
            }
        }
        throw new AssertionError("no entry " + key);
    }

    // 8. Options

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theOptionsListTheSettingsAndTheGameTakesThemOnReturn() {
        launch();
        // On this wide screen the game starts with a scale above 1, so the check at the end shows
        // the scale toggle took effect.
        assertTrue(game().getScale() > 1);
        openOptions();
        for (String key : SETTINGS) assertNotNull(key, preference(key));
        assertTrue("not a small screen", preference("scale").isEnabled());

        // Each tap toggles one setting; the effects are checked only after the game takes the
        // result.
        tap("use_timer");
        tap("scale");
        tap("auto_rotate");
        tap("full_screen");
        tap("use_sound");
        tap("animate_auto_moves");
        ((ListPreference) preference("back_type")).setValue("1");
        for (String link : LINKS) {
            // Each link entry must open a chooser whose wrapped intent carries that link as its
            // data.
            tap(link);
            Intent chooser = shadowOf(options).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Uri.parse(link), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        }
        // The menu key alone is expected to finish the options.
        options.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(options.isFinishing());

        // Kept so the game object can be shown to be replaced after the result.
        Object before = game();
        String board = boardString();
        // Even a cancelled result makes the game rebuild, and the rebuilt game reloads the saved
        // board.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idle(20);
        assertTrue("rebuilt", before != game());
        assertEquals("saved", board, boardString());
        // The checks below read, in the rebuilt game and activity, the effect of each setting
        // changed above.
        assertEquals(View.GONE, activity.findViewById(R.id.label_time).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_rotate).getVisibility());
        assertEquals(1.0f, game().getScale(), 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The sound player is read by reflection from the activity's card helper; it is null after
        // use_sound was tapped.
        assertNull(field(field(activity, "m_cardHelper"), "m_soundPlayer"));
        assertFalse(game().getEnableAnimations());
    }

    @Test
    public void onAScreenUnder560PixelsBothWaysScaleIsDisabled() {
        // Only the default test screen is used here, with no wide-screen qualifier.
        launch();
        openOptions();
        assertFalse(preference("scale").isEnabled());
    }
}
