package com.priderio.android.droidplex.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.priderio.vrengine.VREGameThread;
import com.priderio.vrengine.android.VREDroidSystem;

/**
 * Game screen: reads the settings into Globals, builds the engine and the Game for the current
 * level, and passes touches, keys and the lifecycle on to them.
 */
public class DroidPlexGameActivity extends Activity
	{
	private VREDroidSystem system;
	private Game game;

	@Override
	protected void onCreate (Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		system = Globals.getSystem(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The cast truncates fractional densities, so an xdpi of 159.9 becomes 159.
		system.setDpi((int) dm.xdpi, (int) dm.ydpi);
		system.setSize(dm.widthPixels, dm.heightPixels);

		// Defaults as DroidPlexStartActivity.onStart writes them
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
		// The zoom is stored as a string, as list preferences store their values. A value that is
		// not a number makes parseInt throw.
		Globals.setZoomPercent(Integer.parseInt(sp.getString("zoom_level_2","100")));
		Globals.setSoundVolume(sp.getInt("vol_sound",100));
		Globals.setMusicVolume(sp.getInt("vol_music",100));
		Globals.setKeyCodeIds(sp.getInt("key_action",KeyEvent.KEYCODE_SPACE),
				sp.getInt("key_up",KeyEvent.KEYCODE_DPAD_UP),
				sp.getInt("key_down",KeyEvent.KEYCODE_DPAD_DOWN),
				sp.getInt("key_left",KeyEvent.KEYCODE_DPAD_LEFT),
				sp.getInt("key_right",KeyEvent.KEYCODE_DPAD_RIGHT));
		Globals.setShowTouchControls(sp.getBoolean("touch_controls",true));
		Globals.setTimeShiftReduction(sp.getBoolean("reduce_timeshift",false));
		Globals.setShowTips(sp.getBoolean("show_tips",true));

		// Screen size and every setting are in Globals before the engine and the Game are built.
		// The tests show the tile size following zoom and density.
		system.initialise();
		game = new Game(this, system);
		// A VREGameThread is handed over only when the system has no loop of its own.
		if (!system.includesThread())
			system.setThread(new VREGameThread(game));

		setContentView(system.getView());
		}

	/**
	 * Pointer ids 0 and 1 are the engine's two fingers; further pointers are ignored.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event)
		{
		// Pointer ids stay fixed for the whole gesture, while indices shift. The action index
		// names the pointer that went down or up.
		int index = event.getActionIndex();
		int finger = event.getPointerId(index);
		switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if (finger < 2) game.onMouseDown(event.getX(index), event.getY(index), finger);
				break;
			case MotionEvent.ACTION_MOVE:
				// A move carries no action index of its own, so every tracked pointer is reported.
				for (int i = 0; i < event.getPointerCount(); i++)
					if (event.getPointerId(i) < 2) game.onMouseMove(event.getX(i), event.getY(i), event.getPointerId(i));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			// A cancel is reported as an up, so the finger is released like a lift.
			case MotionEvent.ACTION_CANCEL:
				if (finger < 2) game.onMouseUp(event.getX(index), event.getY(index), finger);
				break;
			}
		// Every touch is consumed, including the ignored third and later fingers.
		return true;
		}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
		{
		game.onKeyDown(keyCode);
		// Default handling still runs after the game sees the key, so Back still reaches
		// onBackPressed.
		return super.onKeyDown(keyCode, event);
		}

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event)
		{
		game.onKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
		}

	/**
	 * Back leaves the level as lost, unless Murphy is already exiting or exploding.
	 */
	@Override
	public void onBackPressed ()
		{
		// Super is not called, because the game ends the level and finishes the screen itself.
		// While Murphy is exiting, Back does nothing.
		if (!game.isExiting())
			game.endGame(false);
		}

	/**
	 * Game.endGame finishes the activity through the engine; the level's events and achievements
	 * go to the game services then.
	 */
	@Override
	public void finish ()
		{
		super.finish();
		// This runs on every finish call, after the activity is marked finishing.
		GameHighScores.updateAchievements(this);
		}

	@Override
	protected void onPause ()
		{
		super.onPause();
		game.pause();
		system.onPause();
		}

	@Override
	protected void onResume ()
		{
		super.onResume();
		// Resume mirrors pause: the engine comes back before the game, and pauses after it.
		system.onResume();
		game.resume();
		}

	@Override
	protected void onDestroy ()
		{
		super.onDestroy();
		// Each game screen builds its own engine: its sound pool goes with it
		system.destroy();
		}

	@Override
	protected void onSaveInstanceState (Bundle outState)
		{
		super.onSaveInstanceState(outState);
		// The game writes the level's state into the bundle, such as Murphy's index and the sprite
		// array.
		game.onSaveInstanceState(outState);
		}
	}
