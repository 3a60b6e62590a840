/*
 * Holds the live state of one level: a row-major grid of sprites built from the level's tile
 * codes, the player's slot and pending input directions, the infotron and red-disk counters,
 * gravity, a pause-adjusted clock and the registered sounds. The constructor turns each tile into
 * a positioned Sprite and tags border tiles with edge states. Gameplay code then moves sprites by
 * swapping grid slots with moveSprite and finds neighbours with getNextSpriteIndex. The clock is
 * fed through setTimeMillis and read back minus pause time, which playSound also uses to throttle
 * repeats; cleanUp releases the sounds the constructor registered.
 */
package com.priderio.android.droidplex.common;

import android.os.Bundle;

import com.priderio.vrengine.VRESprite;

public class GameState {
	/**
	 * Sound ids index both soundMap and soundLastPlayed, so each must stay below NUM_SOUNDS.
	 */
	public static final int SOUND_SILENT = 0;
	public static final int SOUND_BASE = 1;
	public static final int SOUND_BUG = 4;
	public static final int SOUND_EXIT = 7;
	public static final int SOUND_EXPLODE = 5;
	public static final int SOUND_INFOTRON = 2;
	public static final int SOUND_PUSH = 6;
	public static final int SOUND_ZONK = 3;
	/**
	 * Minimum gap, in game-clock milliseconds, between two plays of the same sound id.
	 */
	public static final int SOUND_NO_REPEAT_MILLIS = 150;
	public static final int NUM_SOUNDS = 10;

	private Game game;
	private LevelData levelData;
	private int levelWidth;
	private long actionKeyTime;
	/**
	 * soundMap holds the handle returned by registerSound for each id; soundLastPlayed holds the
	 * game time of each id's last play and starts at 0.
	 */
	private int[] soundMap;
	private long[] soundLastPlayed;
	/**
	 * Slot i sits at column i % levelWidth and row i / levelWidth, matching the pixel positions
	 * the constructor assigns.
	 */
	private Sprite[] sprites;
	private boolean gravityOn;
	private Sprite player;
	private int murphyIndex;
	private int infotronsRequired;
	private int redDiskCount;
	/**
	 * timeMillis is the raw clock from setTimeMillis; currentPauseStart is the game time frozen at
	 * pause (0 when no pause is pending), and totalPauseTime accumulates paused spans.
	 */
	private long timeMillis;
	private boolean paused;
	private long currentPauseStart;
	private long totalPauseTime;
	private boolean clockStopped;
	private VRESprite.Direction moveDirection;
	private VRESprite.Direction slurpDirection;

	public GameState(Game game, LevelData levelData) {
		levelWidth = 0;
		player = null;
		redDiskCount = 0;
		gravityOn = false;
		clockStopped = false;
		currentPauseStart = 0L;
		totalPauseTime = 0L;
		paused = false;
		moveDirection = VRESprite.Direction.NONE;
		slurpDirection = VRESprite.Direction.NONE;
		this.game = game;
		this.levelData = levelData;
		levelWidth = levelData.getWidth();
		soundMap = new int[NUM_SOUNDS];
		soundLastPlayed = new long[NUM_SOUNDS];
		soundMap[SOUND_SILENT] = game.getSystem().registerSound(
				R.raw.silent);
		soundMap[SOUND_BASE] = game.getSystem().registerSound(
				R.raw.base);
		soundMap[SOUND_BUG] = game.getSystem().registerSound(
				R.raw.bug);
		soundMap[SOUND_EXIT] = game.getSystem().registerSound(
				R.raw.exit);
		soundMap[SOUND_EXPLODE] = game.getSystem().registerSound(
				R.raw.explosion);
		soundMap[SOUND_INFOTRON] = game.getSystem().registerSound(
				R.raw.infotron);
		soundMap[SOUND_PUSH] = game.getSystem().registerSound(
				R.raw.push);
		soundMap[SOUND_ZONK] = game.getSystem().registerSound(
				R.raw.zonk);
		sprites = new Sprite[levelData.getTiles().length];
		murphyIndex = 0;
		infotronsRequired = 0;
		int infotronsPresent = 0;
		int n = 0;
		for (int i = 0; i < levelData.getTiles().length; i++) {
			// Only the low eight bits are kept, so tile codes fall in 0 to 255.
			n = levelData.getTiles()[i] & 0xff;
			sprites[i] = new Sprite(this, game.getSpriteType(n), 
					i);
			sprites[i].setPosition((i % levelWidth) * Globals.getZoomedTileSize(), 
					(i / levelWidth) * Globals.getZoomedTileSize());
			// Only the first Murphy tile becomes the player; any later one stays an ordinary
			// sprite.
			if (n == SpriteType.SPRITE_MURPHY && player == null) {
				player = sprites[i];
				murphyIndex = i;
			} else if (n == SpriteType.SPRITE_INFOTRON) {
				infotronsPresent++;
			}
			// Border flags: 1 = left, 2 = right, 4 = top, 8 = bottom
			int bounds = 0;
			// Example with width 10 and height 5: slot 0 gets 1|4 = 5 (top-left), and slot 49 gets
			// 2|8 = 10 (bottom-right).
			if (i % levelWidth == 0)
				bounds |= 1;
			else if (i % levelWidth == levelWidth - 1)
				bounds |= 2;
			if (i / levelWidth == 0)
				bounds |= 4;
			else if (i / levelWidth == levelData.getHeight() - 1)
				bounds |= 8;
			// From here n holds a state id, not a tile code; every combination the flags can form
			// has a case, and interior tiles get state 0.
			switch (bounds) {
			default:
				n = 0;
				break;
			case 5:
				n = SpriteType.SPRITE_STATE_EDGE_TL;
				break;

			case 4:
				n = SpriteType.SPRITE_STATE_EDGE_TOP;
				break;

			case 6:
				n = SpriteType.SPRITE_STATE_EDGE_TR;
				break;

			case 1:
				n = SpriteType.SPRITE_STATE_EDGE_LEFT;
				break;

			case 2:
				n = SpriteType.SPRITE_STATE_EDGE_RIGHT;
				break;

			case 9:
				n = SpriteType.SPRITE_STATE_EDGE_BL;
				break;

			case 8:
				n = SpriteType.SPRITE_STATE_EDGE_BOTTOM;
				break;

			case 10:
				n = SpriteType.SPRITE_STATE_EDGE_BR;
				break;

			case 0:
				n = 0;
				break;
			}
			sprites[i].setStateId(n);
		}
		// A requirement of 0 means every infotron placed on the map must be collected.
		infotronsRequired = levelData.getInfotronsRequired();
		if(infotronsRequired == 0)
			infotronsRequired = infotronsPresent;
		setGravityOn(levelData.hasGravity());
	}
	
	/**
	 * Only the sounds, gravity, counters, player slot and sprites are saved; the clock, pause
	 * state and input directions are not.
	 */
	void onSaveInstanceState(Bundle bundle){
		bundle.putIntArray("GameState.soundMap", soundMap);
		bundle.putLongArray("GameState.soundLastPlayed", soundLastPlayed);
		bundle.putBoolean("GameState.gravityOn", gravityOn);
		bundle.putInt("GameState.murphyIndex", murphyIndex);
		bundle.putInt("GameState.infotronsRequired", infotronsRequired);
		bundle.putInt("GameState.redDiskCount", redDiskCount);
		bundle.putParcelableArray("GameState.sprites", sprites);
	}

	/**
	 * Freezes the game time at its current value and clears pending input so the player stops.
	 */
	public void pause() {
		currentPauseStart = timeMillis - totalPauseTime;
		paused = true;
		moveDirection = VRESprite.Direction.NONE;
		slurpDirection = VRESprite.Direction.NONE;
	}

	public void resume() {
		game.getSystem().playSound(1, 1, true);
		// Example: paused with timeMillis 10000 and totalPauseTime 2000 gives start 8000; resuming
		// at 13000 adds 3000, so the game time continues from 8000.
		if (currentPauseStart != 0L) {
			totalPauseTime += timeMillis - totalPauseTime - 
					currentPauseStart;
			currentPauseStart = 0L;
		}
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	public void stopClock() {
		clockStopped = true;
	}

	public boolean clockStopped() {
		return clockStopped;
	}

	/**
	 * Releases every handle the constructor registered.
	 */
	public void cleanUp() {
		game.getSystem().unregisterSound(soundMap[SOUND_SILENT]);
		game.getSystem().unregisterSound(soundMap[SOUND_BASE]);
		game.getSystem().unregisterSound(soundMap[SOUND_BUG]);
		game.getSystem().unregisterSound(soundMap[SOUND_EXIT]);
		game.getSystem().unregisterSound(soundMap[SOUND_EXPLODE]);
		game.getSystem().unregisterSound(soundMap[SOUND_INFOTRON]);
		game.getSystem().unregisterSound(soundMap[SOUND_PUSH]);
		game.getSystem().unregisterSound(soundMap[SOUND_ZONK]);
	}

	public int getNumSprites() {
		return sprites.length;
	}

	public Sprite getPlayer() {
		return player;
	}

	public void playSound(int id) {
		// Example: last played at 1000, so a request at 1100 is dropped and one at 1151 plays;
		// because entries start at 0, no sound plays before game time 151.
		if (soundLastPlayed[id] + SOUND_NO_REPEAT_MILLIS < getTimeMillis()) {
			game.getSystem().playSound(soundMap[id], 
					Globals.getSoundVolume(), false);
			soundLastPlayed[id] = getTimeMillis();
		}
	}

	/**
	 * Only tiles with special-port data change gravity, setting it to that port's value.
	 */
	public void handleSpecialPort(Sprite sprite) {
		LevelData.SpecialPort sp = levelData.getSpecialPortData(sprite.getIndex());
		if(sp != null)
			setGravityOn(sp.hasGravity());
	}

	public boolean isGravityOn() {
		return gravityOn;
	}

	public void setGravityOn(boolean isGravityOn) {
		gravityOn = isGravityOn;
	}

	public void endGame(boolean won) {
		game.endGame(won);
	}
	
	public void movePlayer(VRESprite.Direction dir) {
		moveDirection = dir;
	}
	
	public void playerSlurp(VRESprite.Direction dir) {
		slurpDirection = dir;
	}
	
	public VRESprite.Direction getPlayerMoveDirection() {
		return moveDirection;
	}
	
	public VRESprite.Direction getPlayerSlurpDirection() {
		return slurpDirection;
	}

	public long getActionKeyTime() {
		return actionKeyTime;
	}

	public void setActionKeyTime(long keyTime) {
		actionKeyTime = keyTime;
	}

	public int getInfotronsRequired() {
		return infotronsRequired;
	}

	public void consumeInfotron() {
		// The counter stops at zero and never goes negative.
		if (infotronsRequired > 0) {
			infotronsRequired--;
		}
	}

	public int getRedDiskCount() {
		return redDiskCount;
	}

	/**
	 * Incremented here and decremented by purgeRedDisk, with no bound check.
	 */
	public void consumeRedDisk() {
		redDiskCount++;
	}

	public void purgeRedDisk() {
		redDiskCount--;
	}

	public int getMurphyIndex() {
		return murphyIndex;
	}

	public long getTimeMillis() {
		// While paused, the frozen pause start is returned, so game time does not advance.
		return !isPaused() ? timeMillis - totalPauseTime : currentPauseStart;
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public Sprite getSprite(int index) {
		// A negative index, such as the -1 from getNextSpriteIndex, yields null; an index past the
		// end throws.
		return index >= 0 ? sprites[index] : null;
	}

	public Sprite getSprite(int col, int row) {
		return sprites[getTileIndex(col, row)];
	}

	/**
	 * After the swap, the sprite now in slot b slides from slot a's old pixels to slot b's, while
	 * the sprite moved into slot a jumps there at once with its transition shortened by the
	 * latency. murphyIndex follows the player only when the player lands in b.
	 */
	public void moveSprite(int a, int b, long transitionInMillis, 
			long interpolationLatency) {
		   tempSprite = sprites[a];
		   sprites[a] = sprites[b];
		   sprites[b] = tempSprite;
		   int x = sprites[a].getXPos();
		   int y = sprites[a].getYPos();
		   sprites[a].setPosition(sprites[b].getXPos(), sprites[b].getYPos());
		   sprites[a].setTransitioning(true, transitionInMillis - interpolationLatency);
		   sprites[b].setTransitioning(true, transitionInMillis);
		   sprites[b].setMovingTo(x, y, transitionInMillis);
		   sprites[a].setIndex(a);
		   sprites[b].setIndex(b);
		   if (sprites[b] == player) {
		      murphyIndex = b;
		   }

	}

	/**
	 * Example with width 60: index 125 heading NORTH_EAST gives 125 - 59 = 66; NONE returns the
	 * index unchanged. Only results past the end become -1, and lower results are returned as
	 * computed.
	 */
	public int getNextSpriteIndex(int curIndex, VRESprite.Direction direction) {
		int newIndex = curIndex;
		switch (direction) {
		case NORTH:
		newIndex -= levelWidth;
		break;
		
		case SOUTH:
		newIndex += levelWidth;
		break;
		
		case EAST:
		newIndex += 1;
		break;
		
		case WEST:
		newIndex -= 1;
		break;
		
		case NORTH_EAST:
			newIndex -= levelWidth - 1;
		break;
		
		case NORTH_WEST:
			newIndex -= levelWidth + 1;
		break;
		
		case SOUTH_EAST:
			newIndex += levelWidth + 1;
		break;
		
		case SOUTH_WEST:
			newIndex += levelWidth - 1;
		break;
		
		default:
		break;
		}

		if (newIndex >= sprites.length) {
		   newIndex = -1;
		}

		return newIndex;
	}

	/**
	 * Snaps the sprite back to its slot's pixel position, using the same formula as the
	 * constructor.
	 */
	public void resetPosition(int spriteIdx) {
		sprites[spriteIdx].setPosition(spriteIdx % levelWidth * Globals.getZoomedTileSize(), 
				spriteIdx / levelWidth * Globals.getZoomedTileSize());
	}

	/**
	 * Starts at the top-left neighbour and covers three rows of three. Example with width 60 and
	 * index 125: slots 64-66, 124-126 and 184-186. The centre must not lie on the grid border.
	 */
	public void explodeNine(int index, boolean failedInfotron) {
		int tileIndex = (index - levelWidth) - 1;
		sprites[tileIndex].explode(failedInfotron);
		sprites[tileIndex + 1].explode(failedInfotron);
		sprites[tileIndex + 2].explode(failedInfotron);
		tileIndex += levelWidth;
		sprites[tileIndex].explode(failedInfotron);
		sprites[tileIndex + 1].explode(failedInfotron);
		sprites[tileIndex + 2].explode(failedInfotron);
		tileIndex += levelWidth;
		sprites[tileIndex].explode(failedInfotron);
		sprites[tileIndex + 1].explode(failedInfotron);
		sprites[tileIndex + 2].explode(failedInfotron);
	}

	/**
	 * Returns true if at least one sprite matched the type and was exploded.
	 */
	public boolean explodeAll(int typeId) {
		boolean exploded = false;
		for (int i = 0; i < sprites.length; i++)
			if (sprites[i].getSpriteType().getTypeId() == typeId) {
				sprites[i].explodeThreeByThree(false);
				exploded = true;
			}
		return exploded;
	}

	int getTileIndex(int col, int row) {
		return levelData.getTileIndex(col, row);
	}
	
	/**
	 * Scratch slot used by moveSprite for the swap.
	 */
	private Sprite tempSprite;
}
