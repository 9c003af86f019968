/*
 * Preference screen built from the preferences XML. It disables the "scale" checkbox on small
 * displays, opens keys that begin with "http" as web pages through a chooser, and closes when the
 * menu key is released. Its change listener is attached in onResume and detached in onPause, so
 * updateSummary runs only while the screen is active.
 */
package net.garvavex.tripeaks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

public class OptionsActivity extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private CheckBoxPreference m_scalePreference;
	private boolean m_smallScreen;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences);
        
        m_scalePreference = (CheckBoxPreference) getPreferenceScreen().findPreference("scale");
        
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Both dimensions must be below 560 pixels: a 480 by 800 display is not small, but a 480
		// by 320 one is.
		m_smallScreen = metrics.widthPixels < 560 && metrics.heightPixels < 560;
    }
	
    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        updateSummary (getPreferenceScreen().getSharedPreferences());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	updateSummary(sharedPreferences);
    }
    
    @Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    	boolean result = false;
    	// Such keys are used directly as the URL; after starting the chooser the click reports
    	// false.
    	if (preference.getKey().startsWith("http")) {
			Intent intentGotoLink = new Intent(Intent.ACTION_VIEW, Uri.parse(preference.getKey()));  
			startActivity(Intent.createChooser(intentGotoLink, "View external page"));
    	} else {
    		result = super.onPreferenceTreeClick(preferenceScreen, preference);
    	}
		return result;
	}
    
    private void updateSummary(SharedPreferences sharedPreferences) {
    	if (m_smallScreen) {
    		// The checkbox is never re-enabled here, and its stored value is left as it is.
    		m_scalePreference.setEnabled(false);
    	}
    }
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// Releasing the menu key finishes the activity, and the method still returns false for it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
