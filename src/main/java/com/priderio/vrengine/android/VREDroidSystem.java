package com.priderio.vrengine.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.priderio.vrengine.VREBitmap;
import com.priderio.vrengine.VRECanvas;
import com.priderio.vrengine.VREGame;
import com.priderio.vrengine.VREGameThread;
import com.priderio.vrengine.VRESystem;

import java.io.IOException;
import java.io.InputStream;

public class VREDroidSystem extends VRESystem {
	protected VREGame game;
	protected VRECanvas canvas;
	protected Activity context;
	private VREDroidSurface surface;
	protected SoundPool soundPool;

	public VREDroidSystem(Activity activity) {
		super();
		context = activity;
		
        // These options are built but never used; decoding in getPixelMap sets its own.
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	public void initialise() {
		// The canvas is taken from the surface, so setGame, getCanvas and any drawing depend on
		// initialise having run first.
		surface = new VREDroidSurface(this, context);
		canvas = surface.getCanvas();
        // At most 8 streams play at once; past that, SoundPool stops a lower-priority stream to
        // make room. Sounds go to the music stream, so the device's media volume applies to them.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);		
	}
	
	public void destroy() {
		// Calling destroy twice, or calling any sound method after destroy, throws
		// NullPointerException because soundPool is null.
		soundPool.release();
		soundPool = null;
	}
	
	/**
	 * Closes the current activity.
	 */
	public void endGame() {
		context.finish();
	}
	
	public VREGame getGame() {
		return game;
	}
	
	public View getView() {
		// This is the same surface that getSurface returns.
		return this.getSurface();
	}	
	
	@Override
	public void setGame(VREGame game) {
		this.game = game;
		// The canvas must already exist, so initialise has to run before setGame or this throws
		// NullPointerException.
		this.canvas.setGame(game);
	}
	
	public void setCanvas(VRECanvas canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public boolean includesThread() {
		return false;
	}
	
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
	
	public View getSurface() {
		return this.surface;
	}
	
	/**
	 * Passes the thread belonging to the game on to the surface.
	 * 
	 * @param thread
	 */
	public void setThread(VREGameThread thread) {
		// The surface exists only after initialise.
		surface.setThread(thread);
	}	

	/**
	 * Attempts to open the specified file relative to the project assets directory
	 * and, if found, returns an input stream on that file or returns null if the file 
	 * cannot be opened.
	 * @param filePath
	 * @return null if the file cannot be opened, and an input stream on the file if it
	 *         can.
	 */
	public InputStream getAssetStream(String filePath) {
		InputStream stream = null;
		try {
			// Paths are relative to the assets directory, so "img/a.png" opens assets/img/a.png.
			// The caller owns the returned stream and must close it.
			stream = context.getAssets().open(filePath);
		} catch (IOException ex) {
			// The failure is only logged and null is returned, so callers must check for null.
			Log.e(this.toString(), "IOException attempting to open " + filePath);
		}
		return stream;
	}

	/**
	 * Loads a bitmap from the project assets directory into a pixelmap.
	 * @param filePath
	 * @return A PixelMap with width and height set to the width and height of the bitmap, or
	 *         null if the file cannot be opened - error checking should always be implemented by
	 *         the calling function.
	 */
	public VREBitmap getPixelMap(String filePath) {
		InputStream stream = getAssetStream(filePath);
		VREBitmap pixelMap = null;
		if (stream != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, so transparent
			// areas in assets lose their transparency.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// If the data cannot be decoded, decodeStream returns null and so does this method.
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
			try {
				stream.close();
			} catch (IOException ex) {
			}
			// The id passed is -1 for every bitmap loaded through this system.
			if (bitmap != null)
				pixelMap = new VREBitmap(-1, bitmap, bitmap.getWidth(), bitmap.getHeight());
		}
		return pixelMap;
	}

	public VREBitmap getPixelMap(int resId) {
		// This decodes with the default options, so unlike the asset loader it keeps the bitmap's
		// own pixel format, alpha included. An id that does not decode to a bitmap leaves bitmap
		// null and the next line throws.
		android.graphics.Bitmap bitmap = 
				BitmapFactory.decodeResource(this.context.getResources(), resId);
		VREBitmap pixelMap = 
				new VREBitmap(-1, bitmap, bitmap.getWidth(), bitmap.getHeight());
		return pixelMap;
	}
	
	/**
	 * Returns a reference to the active canvas.
	 */
	public VRECanvas getCanvas() {
		return canvas;
	}
	
	/**
	 * Loads the sound resource into the sound pool and returns the sound id which
	 * can be used to reference the sound for playback.
	 * 
	 * @param resId
	 * @return the sound id assigned by the sound pool.
	 */
	public int registerSound(int resId) {
		// The priority argument of 1 is the value SoundPool expects here. The returned id can be
		// used before loading has finished, and a play request made too early may produce no
		// sound.
		return this.soundPool.load(this.context, resId, 1);
	}

	/**
	 * Loads the sound resource whose id is given as a string into the sound pool and
	 * returns the sound id which can be used to reference the sound for playback.
	 * 
	 * @param path the resource id as a decimal string.
	 * @return the sound id assigned by the sound pool.
	 */
	public int registerSound(String path) {
		// The string must be a decimal resource id; anything else makes Integer.parseInt throw
		// NumberFormatException, which this method lets through to the caller.
		return this.soundPool.load(this.context, Integer.parseInt(path), 1);
	}

	/**
	 * Plays the sound referenced by the id passed in and at the volume specified, looping
	 * it indefinitely if requested.
	 * 
	 * @param soundId
	 * @param volume set to a value between 0 and 100 where 0 is mute and 100 is full volume.
	 * @param loop
	 */
	public void playSound(int soundId, int volume, boolean loop) {
		// SoundPool takes volume as a float from 0.0 to 1.0, so the 0 to 100 scale is divided by
		// 100; a volume of 50 gives 0.5 on each channel. The float cast comes before the division
		// so that 50/100 is not integer division, which would give 0 and mute every value below
		// 100.
		soundPool.play(
				soundId, 
				(float)volume/100, 
				(float)volume/100, 
				0,
				loop == true ? -1 : 0,
				1.0f);
	}
	
	/**
	 * Unloads any sound resources linked to the soundId reference.
	 * 
	 * @param soundId
	 */
	public void unregisterSound(int soundId) {
		this.soundPool.unload(soundId);
	}
	
	public long getUptimeMillis() {
		// Uptime stops counting while the device is in deep sleep, so it suits frame timing but
		// not wall-clock time.
		return SystemClock.uptimeMillis();
	}

	/**
	 * Returns a readable description of an Android key code; codes not listed here give "Unknown",
	 * which differs from the KEYCODE_UNKNOWN text.
	 */
	static String describeKey(int keyCode) {
		String s;

		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
			s = "'0' key.";
			break;
		case KeyEvent.KEYCODE_1:
			s = "'1' key.";
			break;
		case KeyEvent.KEYCODE_2:
			s = "'2' key.";
			break;
		case KeyEvent.KEYCODE_3:
			s = "'3' key.";
			break;
		case KeyEvent.KEYCODE_4:
			s = "'4' key.";
			break;
		case KeyEvent.KEYCODE_5:
			s = "'5' key.";
			break;
		case KeyEvent.KEYCODE_6:
			s = "'6' key.";
			break;
		case KeyEvent.KEYCODE_7:
			s = "'7' key.";
			break;
		case KeyEvent.KEYCODE_8:
			s = "'8' key.";
			break;
		case KeyEvent.KEYCODE_9:
			s = "'9' key.";
			break;
		case KeyEvent.KEYCODE_A:
			s = "'A' key.";
			break;
		case KeyEvent.KEYCODE_ALT_LEFT:
			s = "Left Alt modifier key.";
			break;
		case KeyEvent.KEYCODE_ALT_RIGHT:
			s = "Right Alt modifier key.";
			break;
		case KeyEvent.KEYCODE_APOSTROPHE:
			s = "' (apostrophe) key.";
			break;
		case KeyEvent.KEYCODE_AT:
			s = "'@' key.";
			break;
		case KeyEvent.KEYCODE_B:
			s = "'B' key.";
			break;
		case KeyEvent.KEYCODE_BACK:
			s = "Back key.";
			break;
		case KeyEvent.KEYCODE_BACKSLASH:
			s = "'\\' key.";
			break;
		case KeyEvent.KEYCODE_C:
			s = "'C' key.";
			break;
		case KeyEvent.KEYCODE_CALL:
			s = "Call key.";
			break;
		case KeyEvent.KEYCODE_CAMERA:
			s = "Camera key.";
			break;
		case KeyEvent.KEYCODE_CLEAR:
			s = "Clear key.";
			break;
		case KeyEvent.KEYCODE_COMMA:
			s = "',' key.";
			break;
		case KeyEvent.KEYCODE_D:
			s = "'D' key.";
			break;
		case KeyEvent.KEYCODE_DEL:
			s = "Backspace key.";
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			s = "Directional Pad Center key.";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			s = "Directional Pad Down key.";
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			s = "Directional Pad Left key.";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			s = "Directional Pad Right key.";
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			s = "Directional Pad Up key.";
			break;
		case KeyEvent.KEYCODE_E:
			s = "'E' key.";
			break;
		case KeyEvent.KEYCODE_ENDCALL:
			s = "End Call key.";
			break;
		case KeyEvent.KEYCODE_ENTER:
			s = "Enter key.";
			break;
		case KeyEvent.KEYCODE_ENVELOPE:
			s = "Envelope special function key.";
			break;
		case KeyEvent.KEYCODE_EQUALS:
			s = "'=' key.";
			break;
		case KeyEvent.KEYCODE_EXPLORER:
			s = "Explorer special function key.";
			break;
		case KeyEvent.KEYCODE_F:
			s = "'F' key.";
			break;
		case KeyEvent.KEYCODE_FOCUS:
			s = "Camera Focus key.";
			break;
		case KeyEvent.KEYCODE_G:
			s = "'G' key.";
			break;
		case KeyEvent.KEYCODE_GRAVE:
			s = "'`' (backtick) key.";
			break;
		case KeyEvent.KEYCODE_H:
			s = "'H' key.";
			break;
		case KeyEvent.KEYCODE_HEADSETHOOK:
			s = "Headset Hook key.";
			break;
		case KeyEvent.KEYCODE_HOME:
			s = "Home key.";
			break;
		case KeyEvent.KEYCODE_I:
			s = "'I' key.";
			break;
		case KeyEvent.KEYCODE_J:
			s = "'J' key.";
			break;
		case KeyEvent.KEYCODE_K:
			s = "'K' key.";
			break;
		case KeyEvent.KEYCODE_L:
			s = "'L' key.";
			break;
		case KeyEvent.KEYCODE_LEFT_BRACKET:
			s = "'[' key.";
			break;
		case KeyEvent.KEYCODE_M:
			s = "'M' key.";
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			s = "Fast Forward media key.";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			s = "Play Next media key.";
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			s = "Play/Pause media key.";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			s = "Play Previous media key.";
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			s = "Rewind media key.";
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			s = "Stop media key.";
			break;
		case KeyEvent.KEYCODE_MENU:
			s = "Menu key.";
			break;
		case KeyEvent.KEYCODE_MINUS:
			s = "'-'.";
			break;
		case KeyEvent.KEYCODE_MUTE:
			s = "Mute key.";
			break;
		case KeyEvent.KEYCODE_N:
			s = "'N' key.";
			break;
		case KeyEvent.KEYCODE_NOTIFICATION:
			s = "Notification key.";
			break;
		case KeyEvent.KEYCODE_NUM:
			s = "Number modifier key.";
			break;
		case KeyEvent.KEYCODE_O:
			s = "'O' key.";
			break;
		case KeyEvent.KEYCODE_P:
			s = "'P' key.";
			break;
		case KeyEvent.KEYCODE_PERIOD:
			s = "'.' key.";
			break;
		case KeyEvent.KEYCODE_PLUS:
			s = "'+' key.";
			break;
		case KeyEvent.KEYCODE_POUND:
			s = "'#' key.";
			break;
		case KeyEvent.KEYCODE_POWER:
			s = "Power key.";
			break;
		case KeyEvent.KEYCODE_Q:
			s = "'Q' key.";
			break;
		case KeyEvent.KEYCODE_R:
			s = "'R' key.";
			break;
		case KeyEvent.KEYCODE_RIGHT_BRACKET:
			s = "']' key.";
			break;
		case KeyEvent.KEYCODE_S:
			s = "'S' key.";
			break;
		case KeyEvent.KEYCODE_SEARCH:
			s = "Search key.";
			break;
		case KeyEvent.KEYCODE_SEMICOLON:
			s = "';' key.";
			break;
		case KeyEvent.KEYCODE_SHIFT_LEFT:
			s = "Left Shift modifier key.";
			break;
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			s = "Right Shift modifier key.";
			break;
		case KeyEvent.KEYCODE_SLASH:
			s = "'/' key.";
			break;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			s = "Soft Left key.";
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			s = "Soft Right key.";
			break;
		case KeyEvent.KEYCODE_SPACE:
			s = "Space key.";
			break;
		case KeyEvent.KEYCODE_STAR:
			s = "'*' key.";
			break;
		case KeyEvent.KEYCODE_SYM:
			s = "Symbol modifier key.";
			break;
		case KeyEvent.KEYCODE_T:
			s = "'T' key.";
			break;
		case KeyEvent.KEYCODE_TAB:
			s = "Tab key.";
			break;
		case KeyEvent.KEYCODE_U:
			s = "'U' key.";
			break;
		case KeyEvent.KEYCODE_UNKNOWN:
			s = "Unknown key code.";
			break;
		case KeyEvent.KEYCODE_V:
			s = "'V' key.";
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			s = "Volume Down key.";
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			s = "Volume Up key.";
			break;
		case KeyEvent.KEYCODE_W:
			s = "'W' key.";
			break;
		case KeyEvent.KEYCODE_X:
			s = "'X' key.";
			break;
		case KeyEvent.KEYCODE_Y:
			s = "'Y' key.";
			break;
		case KeyEvent.KEYCODE_Z:
			s = "'Z' key.";
			break;
		default:
			s = "Unknown";
			break;
		}

		return s;
	}
	
	@Override
	public String describeKeyCode(int keyCode) {
		return describeKey(keyCode);
	}

}
