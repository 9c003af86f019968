/*
 * Hosts a TriPeaks game on a GameCanvas and keeps the status labels, menu, orientation and window
 * flags in line with the saved preferences. onCreate measures the card image and prepares a
 * key-click sound, then calls init. init reads the preferences, builds and lays out a new
 * TriPeaks, deals it (optionally restoring the saved session) and starts the polling loop. Two
 * self-reposting runnables on the canvas refresh the labels every 500 ms and step animations every
 * 5 ms; each keeps running only while its field still points at it. Configuration changes, refresh
 * and returning from the options screen all save the game and rerun init. The activity also acts
 * as the game's Preferences store through an edit, put, commit sequence.
 */
package net.garvavex.tripeaks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import net.garvavex.solitaire.game.GameTime;
import net.garvavex.solitaire.game.Preferences;
import net.garvavex.solitaire.pyramid.PyramidStyleGame;
import net.garvavex.solitaire.pyramid.PyramidStyleGameEventListener;
import net.garvavex.solitaire.tripeaks.TriPeaks;

/**
 * Activity for handling TriPeaks game
 */
public class TriPeaksActivity extends Activity implements Preferences, View.OnClickListener, PyramidStyleGameEventListener {
	/**
	 * Stepping stops as soon as m_animationRunnable no longer holds this instance; validity is
	 * checked again after updateAnimation because that call can null or replace the field.
	 */
	private class AnimationRunnable implements Runnable { public boolean isValid() { return m_animationRunnable == this; } public AnimationRunnable(int delay) { m_delay = delay; } @Override public void run() { if (isValid()) { updateAnimation(); if (isValid()) m_canvas.postDelayed(this, m_delay); } }; private final int m_delay; }
	/**
	 * Same pattern as the animation loop: update() ending a finished game nulls m_updateRunnable,
	 * so the second check stops the repost.
	 */
	private class UpdateRunnable implements Runnable { public boolean isValid() { return m_updateRunnable == this; } public UpdateRunnable(int delay) { m_delay = delay; } @Override public void run() { if (isValid()) { update(); if (isValid()) m_canvas.postDelayed(this, m_delay); } }; private final int m_delay; }
	
	public static final String TAG = "TriPeaks";
	
	private TextView m_labelTime;
	private TextView m_labelScore;
	private ViewGroup m_menu;
	private GameCanvas m_canvas;
	/**
	 * The live label loop; assigning null or a new instance makes any older loop stop on its next
	 * run.
	 */
	private UpdateRunnable m_updateRunnable;
	private AnimationRunnable m_animationRunnable;
	private String m_timeString;
	private String m_scoreString;
	private ViewGroup m_statusBar;
	private PyramidStyleGame m_game;
	/**
	 * Unscaled card image size in pixels; init multiplies the width by the game's scale for the
	 * card helper.
	 */
	private int m_cardWidth;
	private int m_cardHeight;
	private View m_rotateButton;
	private View m_backButton;
	private SharedPreferences m_preferences;
	/**
	 * Set only between edit() and commit(); the put methods need edit() to have been called first.
	 */
	private SharedPreferences.Editor m_editor;
	private AndroidCardHelper m_cardHelper;
	private boolean m_useTimer;
	private boolean m_animateAutoMoves;
	/**
	 * Parsed "back_type" preference: 0 makes the hardware back key undo, 1 shows the on-screen
	 * back button.
	 */
	private int m_backType;
	private MediaPlayer m_soundPlayer;
	/**
	 * When true the bottom menu is always shown and never slid in or out.
	 */
	private boolean m_noHideMenu;
	private float m_density;
	private boolean m_portrait;
	/**
	 * Last pause state acted on by update(), so each pause or resume transition is handled once.
	 */
	private boolean m_paused;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        m_canvas = findViewById(R.id.canvas);
        m_menu = findViewById(R.id.menu);
        m_labelTime = findViewById(R.id.label_time);
        m_labelScore = findViewById(R.id.label_score);
        m_statusBar = findViewById(R.id.status_bar);
        
        findViewById(R.id.button_menu).setOnClickListener(this);
        findViewById(R.id.button_refresh).setOnClickListener(this);
        
        m_rotateButton = findViewById(R.id.button_rotate); 
        m_backButton = findViewById(R.id.button_back);
        m_rotateButton.setOnClickListener(this);
        m_backButton.setOnClickListener(this);
        
        // Same file name that PreferenceManager uses for default shared preferences, so the
        // options screen's values are read here.
        m_preferences = getSharedPreferences(getPackageName() + "_preferences", 0);
        m_timeString = getResources().getString(R.string.time) + " ";
        m_scoreString = getResources().getString(R.string.score) + " ";
        m_cardHelper = new AndroidCardHelper();
        m_noHideMenu = Build.MODEL.contains("NOOK") || System.getProperty("os.name").equals("qnx") || Build.MODEL.contains("BlackBerry");
        
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the image bounds are decoded, no bitmap is allocated; outWidth and outHeight
			// then give the card size.
			opts.inJustDecodeBounds = true;
			InputStream stream = getResources().getAssets().open("images/c2.png");
			BitmapFactory.decodeStream(stream, null, opts);
			stream.close();
			m_cardWidth = opts.outWidth;
			m_cardHeight = opts.outHeight;
		}
		catch (IOException ex) {
			// Fallback size used when the asset cannot be opened.
			m_cardWidth = 73;
			m_cardHeight = 97;
			ex.printStackTrace();
		}
		
		// the sound player has to exist before init() hands it to the card helper
		m_soundPlayer = new MediaPlayer();
		// A failure here is only logged; the player is still handed to the card helper later.
		try {
			m_soundPlayer.setDataSource("/system/media/audio/ui/KeypressStandard.ogg");
			m_soundPlayer.setLooping(false);
			m_soundPlayer.prepare();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		init(m_preferences.getBoolean("save_session", true));
    }
    
    /**
     * Refreshes the game clock and labels; time is kept in milliseconds and shown as whole
     * seconds, e.g. 65432 shows 65.
     */
    private void update() {
    	GameTime.updateNow();
    	
    	if (m_game != null) {
	    	m_labelTime.setText(m_timeString + (m_game.getTime() / 1000));
	    	m_labelScore.setText(m_scoreString + m_game.getScore());
	    	// A finished game stops the clock, shows the menu and ends the label loop by nulling
	    	// its runnable and returning before the repost step.
	    	if (m_game.isFinished()) {
	    		GameTime.pause();
				m_canvas.setClearCanvas(false);
				m_menu.setVisibility(View.VISIBLE);
				updateStatusVisibility();
				m_updateRunnable = null;
				updateAnimation();
	    		return;
	    	}
	    	else if (m_game.isPaused() && !m_paused) {
	    		// Dropping the runnable halts animation frames while paused; the next branch
	    		// restarts them on resume.
	    		m_animationRunnable = null;
	    		GameTime.pause();
	    		m_paused = true;
	    	}
	    	else if (m_paused && !m_game.isPaused()) {
	    		updateAnimation();
	    		GameTime.resume();
	    		m_paused = false;
	    	}
	    	
	    	if (!m_paused && m_game.isPlayingAnimation())
	    		updateAnimation();
    	}
		
    	// When called from the running loop the runnable is still valid and reposts itself, so
    	// nothing new is posted; after init nulls the field a fresh loop starts.
    	if (m_updateRunnable == null || !m_updateRunnable.isValid()) {
    		m_updateRunnable = new UpdateRunnable(500);
    		m_canvas.postDelayed(m_updateRunnable, 500);
    	}
    }
    
    /**
     * Expects m_game to be set. While playAnimation returns true a frame is drawn and a 5 ms loop
     * kept alive; false means the animation ended, so canvas clearing is re-enabled and the loop
     * dropped.
     */
    private void updateAnimation() {
		if (!m_game.isPlayingAnimation())
			m_animationRunnable = null;
		else if (m_game.playAnimation()) {
			m_canvas.doInvalidate();
			m_canvas.draw(null);
			if (m_animationRunnable == null || !m_animationRunnable.isValid()) {
				m_animationRunnable = new AnimationRunnable(5);
				m_canvas.postDelayed(m_animationRunnable, 5);
			}
		}
		else {
			m_canvas.setClearCanvas(true);
			m_animationRunnable = null;
		}
    }
    
    /**
     * Rebuilds the whole game and screen state from the preferences; load chooses whether the deal
     * restores the saved session.
     */
    private void init(final boolean load) {
    	final DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	m_density = dm.density;
    	m_portrait = dm.heightPixels > dm.widthPixels;
    	m_useTimer = m_preferences.getBoolean("use_timer", true);
    	m_animateAutoMoves = m_preferences.getBoolean("animate_auto_moves", true);
    	m_backType = Integer.parseInt(m_preferences.getString("back_type", "0"));
    	final boolean useSound = m_preferences.getBoolean("use_sound", true);
    	final boolean scale = m_preferences.getBoolean("scale", true);
    	final boolean autoRotate = m_preferences.getBoolean("auto_rotate", true);
    	final boolean saveScore = m_preferences.getBoolean("save_score", false);
		final boolean fullScreen = m_preferences.getBoolean("full_screen", false);
		
		if (m_useTimer)
			m_labelTime.setVisibility(View.VISIBLE);
		else
			m_labelTime.setVisibility(View.GONE);
		m_labelScore.setVisibility(View.VISIBLE);

		// Invalidates loops left from an earlier init; update() near the end starts a new one.
		m_updateRunnable = null;
		m_animationRunnable = null;
		
		// Reserves 52 dp (32 dp in full screen) at the bottom, e.g. 800 px high at density 1.5
		// leaves 800 - 78 = 722 px.
		final int fullHeight = dm.heightPixels - (int) ((fullScreen ? 32 : 52) * dm.density);	// status bar + some padding
		final int fullWidth = dm.widthPixels;
		final float aspect = (float) fullWidth / fullHeight;
		
		m_game = new TriPeaks(this);
		// The sixth argument is true only for aspect ratios up to 1.6; 1280 by 722 gives about
		// 1.77, so false.
		m_game.relayout(m_cardWidth, m_cardHeight, fullWidth, fullHeight, !scale, aspect <= 1.6f, false);
		m_game.setEnableAnimations(m_animateAutoMoves);
		m_game.setSaveScore(saveScore);
		m_game.setEventListener(this);
		
		if (!m_noHideMenu)
			m_menu.setVisibility(View.GONE);
		else
			m_menu.setVisibility(View.VISIBLE);
		
		if (autoRotate) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			m_rotateButton.setVisibility(View.GONE);
		}
		else {
			// Without auto-rotate, a sensor-driven orientation is locked to the current one and
			// the rotate button becomes available.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR)
				setRequestedOrientation(dm.widthPixels > dm.heightPixels ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			m_rotateButton.setVisibility(View.VISIBLE);
		}
		
		if (fullScreen) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		
		m_backButton.setVisibility(m_backType == 1 ? View.VISIBLE : View.GONE);
		
		// The sound player is passed only when "use_sound" is on, otherwise null.
		m_cardHelper.init(this, (int) (m_game.getScale() * m_cardWidth), false, useSound ? m_soundPlayer : null);
		GameTime.reset();
		m_paused = false;
		// A saved session is loaded only when load is true and the game does not report finished.
		m_game.deal(m_game.isFinished() ? false : load);
		update();
		m_canvas.setGame(m_game);
		m_canvas.setClearCanvas(true);
		m_canvas.doInvalidate();
    }
	
	/**
	 * Saving before init(true) lets the rebuilt game reload the current deal.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		m_game.save();
		super.onConfigurationChanged(newConfig);
		init(true);
	}
	
	private void undoLastMove() {
		if (m_game != null)
			m_game.undoLastMove();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Any back_type other than 0 falls through to the default back handling; with 0 the key
		// undoes and is reported unhandled.
		case KeyEvent.KEYCODE_BACK:
			if (m_backType != 0)
				break;
			if (!m_game.isFinished())
				undoLastMove();
			return false;
		case KeyEvent.KEYCODE_MENU:
			if (!m_game.isFinished())
				menuVisibility(m_menu.getVisibility() == View.VISIBLE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The game clock runs only while the activity is in the foreground.
		GameTime.resume();
		m_canvas.doInvalidate();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		GameTime.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		m_game.save();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_soundPlayer.release();
	}
	
	@Override public String getString(String key, String defValue)						{ return m_preferences.getString(key, defValue); }
	@Override public void putString(String key, String value)							{ m_editor.putString(key, value); }
	@Override public void putInt(String key, int value)									{ m_editor.putInt(key, value); }
	@Override public int getInt(String key, int defValue)								{ return m_preferences.getInt(key, defValue); }
	/**
	 * Writes synchronously and clears the editor, so a new edit() is needed before further puts.
	 */
	@Override public void commit()														{ m_editor.commit(); m_editor = null; }
	@Override public void edit()														{ m_editor = m_preferences.edit(); }
	
	@Override
	public void onClick(View view) {
		boolean hide = false;
		switch (view.getId()) {
		case R.id.button_back:
			if (!m_game.isFinished())
				undoLastMove();
			break;
		case R.id.button_rotate:
			if (!m_game.isFinished()) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Flips orientation: a square or landscape screen turns to portrait, anything
				// taller to landscape.
				setRequestedOrientation(dm.widthPixels >= dm.heightPixels ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.button_refresh:
			// Saves the old game, then init(false) deals a new one and the menu is hidden
			// afterwards.
			m_game.save();
			init(false);
			hide = true;
			break;
		case R.id.button_menu:
			// The options result arrives in onActivityResult, which rebuilds the game; returning
			// here skips the invalidate below.
			Intent settingsActivity = new Intent (getBaseContext(), OptionsActivity.class);
        	startActivityForResult(settingsActivity, 0);
			if (!m_game.isFinished() && !m_noHideMenu)
				m_menu.setVisibility(View.GONE);
			updateStatusVisibility();
			return;
		}
		m_canvas.doInvalidate();
		if (hide)
			menuVisibility(true);
	}
	
	private void menuVisibility(boolean hide) {
		if (!m_noHideMenu) {
			final Animation a = AnimationUtils.loadAnimation(this, hide ? R.anim.slide_out_bottom : R.anim.slide_in_bottom);
			m_menu.startAnimation(a);
			m_menu.setVisibility(hide ? View.GONE : View.VISIBLE);
			if (hide) {
				// Padding is updated 250 ms later when hiding, after the slide-out has had time to
				// run.
				m_menu.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateStatusVisibility();
					}
				}, 250);
			}
			else
				updateStatusVisibility();
		}
		else {
			m_menu.setVisibility(View.VISIBLE);
			updateStatusVisibility();
		}
	}
	
	/**
	 * Rebuilds with any changed options while reloading the saved deal.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		m_game.save();
		init(true);
	}
	
	private void updateStatusVisibility() {
		// The 41 dp bottom padding applies only in portrait with the menu, rotate and back buttons
		// all visible, e.g. 82 px at density 2, otherwise 5 dp.
		if (m_portrait && m_menu.getVisibility() == View.VISIBLE && m_rotateButton.getVisibility() == View.VISIBLE && m_backButton.getVisibility() == View.VISIBLE)
			m_statusBar.setPadding(0, 0, 0, (int) (m_density * 41));
		else
			m_statusBar.setPadding(0, 0, 0, (int) (m_density * 5));
	}

	@Override
	public void onBoardComplete(final PyramidStyleGame game, final boolean win) {
		// Ignored for a null or finished game.
		if (game == null || game.isFinished())
			return;
		
		// The game stays paused while the dialog is open; the continue or start-over buttons, or
		// closing it with back, resume it.
		game.pause();
		DialogInterface.OnClickListener boardCompletedDialogClickListener = new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	
		    	// Reads m_game at click time, since init may have replaced the game while the
		    	// dialog was open.
		    	PyramidStyleGame g = m_game;
		    	if (g == null || g.isFinished())
		    		return;
		    	
		        switch (which) {
		        case DialogInterface.BUTTON_POSITIVE:
		        	// Continue redeals a fresh board; the negative button starts over; both then
		        	// resume play.
		        	g.redeal();
		        	g.resume();
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		        	g.startOver();
		        	g.resume();
		            break;
		        }
		    }
		};
		AlertDialog boardCompletedDialog = new AlertDialog.Builder(this).create();
		boardCompletedDialog.setTitle(getResources().getString(R.string.board_completed_title));
		// Message arguments are the score and elapsed whole seconds.
		final String message = String.format(getResources().getString(R.string.board_completed_message), game.getScore(), game.getTime() / 1000);
		boardCompletedDialog.setMessage(message);
		boardCompletedDialog.setButton(getResources().getString(R.string.board_completed_continue), boardCompletedDialogClickListener);
		boardCompletedDialog.setButton2(getResources().getString(R.string.board_completed_start_over), boardCompletedDialogClickListener);
		boardCompletedDialog.setIcon(R.drawable.icon_hi);
		boardCompletedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		    	if (m_game != null)
		    		m_game.resume();
		    }
		});
		boardCompletedDialog.show();
	}

	/**
	 * Nothing is done here; update() already detects the finished game by polling isFinished.
	 */
	@Override
	public void onGameFinished(PyramidStyleGame game) {
	}
}
