/*
 * Abstract platform layer that a subclass implements for the engine: asset streams, sound
 * registration and playback, bitmaps by resource id or URL, key names, the canvas, the clock and
 * pause, resume and end of game. It also keeps the screen's dpi and pixel size as given to setDpi
 * and setSize, which stay 0 until set.
 */
package com.priderio.vrengine;

import java.io.InputStream;

public abstract class VRESystem {
	int xDpi= 0;
	int yDpi= 0;
    int xSize= 0;
	int ySize= 0;

/**
 * @return the xDpi
 */
public int getXDpi() {
	return xDpi;
}
/**
 * @return the yDpi
 */
public int getYDpi() {
	return yDpi;
}
/**
 * @return the xSize
 */
public int getXSize() {
	return xSize;
}
/**
 * @return the ySize
 */
public int getYSize() {
	return ySize;
}
public void setDpi(final int xdpi, final int ydpi) {
	xDpi= xdpi;
	yDpi= ydpi;
}
	
public void setSize(final int xSize, final int ySize) {
		this.xSize = xSize;
		this.ySize = ySize;
}	

	public abstract void setThread(VREGameThread currentThread);
	public abstract void onPause();
	public abstract void onResume();
	public abstract InputStream getAssetStream(final String name);

	/**
	 * Both overloads return an int id of the kind that playSound and unregisterSound take.
	 */
	public abstract int registerSound(int rawId);

	public abstract int registerSound(String name);
	
	public abstract void unregisterSound(int soundId);
	
	public abstract void setGame(VREGame game);
	
	public abstract void playSound(int soundId, int volume, boolean looped);
		
	public abstract String describeKeyCode(int keyCode);
	
	public abstract VREBitmap getPixelMap(int imageResId);

	public abstract VREBitmap getPixelMap(String imageUrl);
	
	public abstract void endGame();
	
	public abstract boolean includesThread();
	
	public abstract VRECanvas getCanvas();
	
	public abstract long getUptimeMillis();
}
