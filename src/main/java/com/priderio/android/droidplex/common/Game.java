/*
 * Runs one level of a tile-based game on the VRE engine. The constructor loads the current level
 * into LevelData, wraps it in a GameState, builds eight on-screen buttons and the status-bar font.
 * canvasChanged lays out the buttons, status panel and player viewport for portrait or landscape,
 * registers bitmaps, and only then sets isOk, which updateVideo requires before it draws. Touch
 * widgets and hardware keys both record a pending press in lastWidgetId plus action-key
 * timestamps, and updateInput turns that into a move or a slurp on GameState. updateVideo advances
 * the clock, scrolls the view to the player, renders sprites in two passes, redraws the status bar
 * when a counter changes, and draws the buttons.
 */
package com.priderio.android.droidplex.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.priderio.vrengine.VREBitmap;
import com.priderio.vrengine.VREButton;
import com.priderio.vrengine.VRECanvas;
import com.priderio.vrengine.VREGame;
import com.priderio.vrengine.VRENinePatch;
import com.priderio.vrengine.VRERasterFont;
import com.priderio.vrengine.VRESprite;
import com.priderio.vrengine.VRESystem;
import com.priderio.vrengine.VREUtil;
import com.priderio.vrengine.android.VREDroidCanvas;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes itself to every VREButton it builds and overrides the engine's update, render and input
 * hooks; canvasChanged and updateVideo are synchronized on this object, so a relayout never runs
 * in the middle of a frame.
 */
public class Game extends VREGame {
	
	private VREButton keyRight;
	private VREButton keyLeft;
	private VREButton keyUp;
	private VREButton keyUp2;
	private VREButton keyDown;
	private VREButton keyDown2;
	private VREButton keyAction;
	private VREButton keyAction2;
	/**
	 * After the action key is lifted, a direction press handled within this many milliseconds
	 * still counts as a slurp rather than a move (see updateInput).
	 */
	private static final long ACTION_KEY_TIMEOUT = 100;// 0.1 seconds
	/**
	 * Widget IDs reported back through onWidgetMouseDown; lastWidgetId uses 0 for "no pending
	 * press", so none of these may be 0. Each ID ending in 2 belongs to the second button of a
	 * linked pair and maps to the same direction or action as the first.
	 */
	private static final int KEY_RIGHT_ID = 2;
	private static final int KEY_LEFT_ID = 1;
	private static final int KEY_UP_ID = 3;
	private static final int KEY_UP_ID2 = 5;
	private static final int KEY_DOWN_ID = 4;
	private static final int KEY_DOWN_ID2 = 6;
	private static final int KEY_ACTION_ID = 7;
	private static final int KEY_ACTION_ID2 = 8;

	/**
	 * Unscaled status panel height, reset to 48 in every canvasChanged and multiplied by
	 * statusBarScale to get the panel's pixel height.
	 */
	public static int STATUS_PANEL_HEIGHT = 48;
	private static int STATUS_PANEL_ICON_SIZE = 20;
	
	/**
	 * Bitmap IDs handed to the VRENinePatch images, one normal and one _H pair per button image.
	 */
	private static final int BITMAP_LEFT = 300;
	private static final int BITMAP_LEFT_H = 301;
	private static final int BITMAP_RIGHT = 302;
	private static final int BITMAP_RIGHT_H = 303;
	private static final int BITMAP_UP = 304;
	private static final int BITMAP_UP_H = 305;
	private static final int BITMAP_DOWN = 306;
	private static final int BITMAP_DOWN_H = 307;
	private static final int BITMAP_ACTION = 308;
	private static final int BITMAP_ACTION_H = 309;
	
	/**
	 * Button sizes in pixels, computed in canvasChanged and 0 until its first call; the PADDED
	 * values add the buffer on both sides.
	 */
	private static int BUTTON_HSIZE;
	private static int BUTTON_HSIZE_BUFFER;
	private static int BUTTON_PADDED_HSIZE;
	private static int BUTTON_VSIZE;
	private static int BUTTON_VSIZE_BUFFER;
	private static int BUTTON_PADDED_VSIZE;

	/**
	 * Guards the player's AI step and the scroll-position computation in updateVideo.
	 */
	private Object posLocker = new Object();

	private int infotronImageId;
	private int redDiskImageId;
	private int stopWatchImageId;
	private int logoImageId;
	private double statusBarScale = 1.0;

	/**
	 * Strips of the viewport uncovered after the previous frame is shifted by the scroll delta;
	 * updateVideo fills them with black every frame.
	 */
	private Rect dirtyVert = new Rect();
	private Rect dirtyHorz = new Rect();
	private Rect viewPortRect = new Rect();
	private Rect gameAreaRect = new Rect();
	private Rect gameAreaPlayerRect = new Rect();
	/**
	 * Backgrounds drawn behind the buttons; null when touch controls are off, which also skips
	 * rendering of all buttons.
	 */
	private Rect[] keysRects;
	/**
	 * Level size in pixels inset by half a zoomed tile on every side; the constructor replaces
	 * this empty rectangle.
	 */
	private Rect scrollLimitsRect = new Rect();
	private int lastScrollPosX;
	private int lastScrollPosY;

	private int frameNumber = 0;
	/**
	 * Set by canvasChanged so that the next frame redraws the status bar even when no counter
	 * changed.
	 */
	private boolean newBuffer = true;

	/**
	 * Uptime when the action key went down, 0 while it is up; actionKeyLifted holds the uptime of
	 * the last release and is cleared once a direction press has been handled.
	 */
	private long actionKeyPressed = 0;
	private long actionKeyLifted = 0;
	private Rect[] actionRects;
	private Rect[] leftRects;
	private Rect[] rightRects;
	private Rect[] upRects;
	private Rect[] downRects;
	private Rect statusPanelRect = new Rect();
	private Rect statusCanvasRect = new Rect();
	/**
	 * Last pressed widget, 0 when no press is pending; written by the widget and key handlers,
	 * consumed by updateInput.
	 */
	private int lastWidgetId = 0;
	
	/**
	 * Start at -1 so the first frame's counts differ from them and the status text gets written.
	 */
	private int infotronsCounter = -1;
	private int redDisksCounter = -1;
	
	boolean isPortrait = true;
	private LevelData levelData;
	private GameState gameState;
	private VREBitmap[] tileMap;
	private SpriteType[] spriteTypes;
	private VREDroidCanvas statusBarCanvas;

	/**
	 * Game clock at the first rendered frame, 0 until then; moved forward while the clock is
	 * stopped so elapsed time leaves out the stopped spans.
	 */
	private long startTime = 0;
	private long lastFrameTime = 0;
	private int gameSeconds = 0;
	private long isExitingTime = 0;
	private Context context;

	/**
	 * Set true only at the end of canvasChanged, after layout and bitmap registration, so
	 * updateVideo draws nothing before a full layout exists.
	 */
	boolean isOk = false;
	boolean isExiting = false;
	
	public Game(Context ctx, VRESystem system) {
		super(system);
		this.context = ctx;
		this.tileMap = Globals.getTileMap();
		this.spriteTypes = Globals.getSpriteTypes();
		InputStream levelStream = system.getAssetStream("dat/levels.dat");
		
		this.keyLeft = new VREButton(
				KEY_LEFT_ID
			  , new VRENinePatch(system.getPixelMap("img/arrow_left.png"), 39, 12, 80, 52, BITMAP_LEFT)
			  , new VRENinePatch(system.getPixelMap("img/arrow_left_h.png"), 39, 12, 80, 52, BITMAP_LEFT_H)
			  , this);

		this.keyRight = new VREButton(
				KEY_RIGHT_ID
			  , new VRENinePatch(system.getPixelMap("img/arrow_right.png"), 39, 12, 80, 52, BITMAP_RIGHT)
			  , new VRENinePatch(system.getPixelMap("img/arrow_right_h.png"), 39, 12, 80, 52, BITMAP_RIGHT_H)
			  , this);

		// Up, down and action each build one pair of nine-patches shared by both of their buttons;
		// the first button of each pair is linked to the second.
		VRENinePatch knineUp = new VRENinePatch(system.getPixelMap("img/arrow_up.png"), 39, 12, 80, 52, BITMAP_UP);
		VRENinePatch knineUpH = new VRENinePatch(system.getPixelMap("img/arrow_up_h.png"), 39, 12, 80, 52, BITMAP_UP_H);
		
		this.keyUp = new VREButton(KEY_UP_ID, knineUp, knineUpH, this);
		this.keyUp2 = new VREButton(KEY_UP_ID2, knineUp, knineUpH, this);
		this.keyUp.setLinkedButton(keyUp2);
		
		VRENinePatch knineDown = new VRENinePatch(system.getPixelMap("img/arrow_down.png"), 39, 12, 80, 52, BITMAP_DOWN);
		VRENinePatch knineDownH = new VRENinePatch(system.getPixelMap("img/arrow_down_h.png"), 39, 12, 80, 52, BITMAP_DOWN_H);
		
		this.keyDown = new VREButton(KEY_DOWN_ID, knineDown, knineDownH, this);
		this.keyDown2 = new VREButton(KEY_DOWN_ID2, knineDown, knineDownH, this);
		this.keyDown.setLinkedButton(keyDown2);
		
		VRENinePatch knineAction = new VRENinePatch(system.getPixelMap("img/ctrl_key.png"), 55, 33, 80, 76, BITMAP_ACTION);
		VRENinePatch knineActionH = new VRENinePatch(system.getPixelMap("img/ctrl_key_h.png"), 55, 33, 80, 76, BITMAP_ACTION_H);
		knineAction.setBitmapId(BITMAP_ACTION);
		knineActionH.setBitmapId(BITMAP_ACTION_H);
		
		this.keyAction = new VREButton(KEY_ACTION_ID, knineAction, knineActionH, this);
		this.keyAction2 = new VREButton(KEY_ACTION_ID2, knineAction, knineActionH, this);
		this.keyAction.setLinkedButton(keyAction2);
		
		// All eight buttons become widgets here, including those that a given layout later hides.
		this.addWidget(this.keyLeft);
		this.addWidget(this.keyRight);
		this.addWidget(this.keyUp);
		this.addWidget(this.keyUp2);
		this.addWidget(this.keyDown);
		this.addWidget(this.keyDown2);
		this.addWidget(this.keyAction);
		this.addWidget(this.keyAction2);

		try {
			int levelNumber = Globals.getCurrentLevel();
			this.levelData = LevelsDatLoader.loadLevel(levelStream, levelNumber);
			levelStream.close();
		} catch (IOException e) {
			Log.e(toString(), e.toString());
		}
		this.gameState = new GameState(this, this.levelData);
		
		// Status text lives in fixed char buffers filled by VREUtil.intToChars(buffer, value,
		// firstIndex, lastIndex), so frames can refresh digits without new strings.
		this.levelNameText = this.levelData.getName().toCharArray();
		this.levelNumberText = new char[3];
		VREUtil.intToChars(this.levelNumberText, this.levelData.getNumber(), 0, levelNumberText.length-1);
		
		// Time is laid out as MM:SS: the colon stays at index 2, minutes go into slots 0–1 and
		// seconds into 3–4; 125 seconds writes 2 into slots 0–1 and 5 into slots 3–4.
		this.gameTimeText = new char[5];
		this.gameTimeText[2] = ':';
		VREUtil.intToChars(this.gameTimeText, 0 , 0, 1);
		VREUtil.intToChars(this.gameTimeText, 0 , 3, 4);
		
		this.infotronsText = new char[3];
		VREUtil.intToChars(this.infotronsText, this.gameState.getInfotronsRequired(), 0, infotronsText.length-1);
		this.redDisksText = new char[2];
		VREUtil.intToChars(this.redDisksText, 0,0,1);
		// With a 32-pixel zoomed tile and a 60×24 level, borderWidth is 16 and the limits become
		// (16, 16, 1904, 752).
		int borderWidth = Globals.getZoomedTileSize() / 2;
		this.scrollLimitsRect = new Rect(borderWidth, borderWidth, this.levelData.getWidth() * Globals.getZoomedTileSize() - borderWidth, this.levelData.getHeight() * Globals.getZoomedTileSize() - borderWidth);
		
		system.setGame(this);

		Globals.setGame(this);

		VREBitmap font_source = system.getPixelMap("img/font_droid_green.png");
		this.statusBarFont = new VRERasterFont(font_source, ' '
						, new int[]{
							14, 4, 7, 17, 13, 20, 16, 4, 7, 7, 13, 12, 5, 15, 5, 10, 16, 8, 15, 15
						,	16, 16, 15, 14, 14, 16, 6, 6, 13, 11, 13, 12, 20, 17, 17, 17
						,	18, 17, 17, 18, 18, 7, 17, 17, 15, 24, 18, 18, 17, 18, 17, 16
						,	16, 18, 17, 24, 17, 17, 14, 7, 9, 7, 12, 12, 7})	;
	}
	
	private char[] levelNameText;
	private char[] levelNumberText;
	private char[] gameTimeText;
	private char[] infotronsText;
	private char[] redDisksText;
	private VRERasterFont statusBarFont;

	/**
	 * Saving is delegated entirely to GameState.
	 */
	void onSaveInstanceState(Bundle outState) {
		this.gameState.onSaveInstanceState(outState);
	}

	boolean isExiting() {
		return this.isExiting;
	}


	@Override
	public synchronized void canvasChanged(VRECanvas canvas)
	{
		super.canvasChanged(canvas);
		// Set the tile map for quick access.
		this.tileMap = Globals.getTileMap();
		// minDimension ends up as the shorter of the system's two sizes.
		int minDimension = system.getXSize();
		if(system.getYSize() < minDimension)
		{
			minDimension = system.getYSize();
		}
		
		// Buttons are 10mm wide, but at least a quarter of the narrowest screen side.
		Game.BUTTON_HSIZE = (int) (system.getXDpi() / 25.4 * 10.0);
		// Example: an X dpi of 320 gives 320 / 25.4 * 10 ≈ 125.98, cast to 125; on a 480-pixel
		// short side the floor is 120, so 125 stays. Then PADDED_HSIZE is 135, VSIZE is 100 and
		// PADDED_VSIZE is 110.
		if(Game.BUTTON_HSIZE < minDimension / 4)
		{
			Game.BUTTON_HSIZE = minDimension / 4;
		}
		Game.BUTTON_HSIZE_BUFFER = 5;
		Game.BUTTON_PADDED_HSIZE = BUTTON_HSIZE + BUTTON_HSIZE_BUFFER*2;
		Game.BUTTON_VSIZE = (int) (BUTTON_HSIZE * 0.8);
		Game.BUTTON_VSIZE_BUFFER = 5;
		Game.BUTTON_PADDED_VSIZE = BUTTON_VSIZE + BUTTON_VSIZE_BUFFER*2;

		// The statics are reset on every call, so any earlier change to them does not survive a
		// relayout.
		Game.STATUS_PANEL_HEIGHT = 48;
		Game.STATUS_PANEL_ICON_SIZE = 20;
		// A square canvas counts as landscape.
		this.isPortrait = canvas.getHeight() > canvas.getWidth();
		
		// The status bar is scaled against a 480-pixel reference width; in landscape with touch
		// controls the two side button columns are subtracted first. Example: an 800-wide canvas
		// with 135-pixel columns gives 800 - 270 = 530, a scale of about 1.104.
		int statusPanelNetWidth = canvas.getWidth();
		if(!this.isPortrait)
		{
			if(Globals.showTouchControls())
			{
				statusPanelNetWidth -= Game.BUTTON_PADDED_HSIZE * 2;
			}
		}
		this.statusBarScale = statusPanelNetWidth / 480.0;

		// Tile bitmaps are registered with every new canvas, since this canvas may differ from the
		// previous one.
		for(VREBitmap bitmap : this.tileMap) 
		{
			canvas.registerBitmap(bitmap, false);
		}
		
		// Visibility is reset to shown first, so each orientation branch only has to hide what it
		// does not use.
		newBuffer = true;
		this.keyAction.setVisible(true);
		this.keyAction2.setVisible(true);
		this.keyUp2.setVisible(true);
		this.keyDown2.setVisible(true);

		if (this.isPortrait) 	{ // Portrait
			this.keysRects = null;
			// Example on a 480×800 canvas with a 110-pixel padded row: bottomRect is (0, 580, 480,
			// 800), hQuart is 120 and vHalf is 110.
			this.gameAreaRect = new Rect(0,0,canvas.getWidth(), canvas.getHeight());
			this.statusPanelRect = new Rect(0,0,canvas.getWidth(), (int) (Game.STATUS_PANEL_HEIGHT*this.statusBarScale));
			
			Rect bottomRect = new Rect(0, canvas.getHeight() - BUTTON_PADDED_VSIZE * 2, canvas.getWidth(), canvas.getHeight());
			// gameAreaPlayerRect is the part of the screen the view centres the player in; with
			// touch controls it excludes the status panel above and the button strip below.
			this.gameAreaPlayerRect.set(this.gameAreaRect);
			
			if(Globals.showTouchControls())
			{
				this.keysRects = new Rect[1];
				this.keysRects[0] = bottomRect;
				this.gameAreaPlayerRect.top = this.statusPanelRect.bottom; 
				this.gameAreaPlayerRect.bottom = bottomRect.top; 
			}
			
			int hQuart = bottomRect.width() / 4;
			int vHalf = bottomRect.height() / 2;
			
			// For the example canvas, up is (125, 585, 355, 688) and down is shifted by 108 to
			// (125, 693, 355, 796); left is (5, 585, 120, 796) and right is shifted by 355 to
			// (360, 585, 475, 796).
			Rect upRect = new Rect( bottomRect.left + hQuart + BUTTON_HSIZE_BUFFER
										, bottomRect.top + BUTTON_VSIZE_BUFFER
										, bottomRect.right - (hQuart + BUTTON_HSIZE_BUFFER)
										, bottomRect.bottom - (vHalf + (BUTTON_VSIZE_BUFFER/2))
									);
			Rect downRect = new Rect(upRect);
			downRect.offset(0,  vHalf - (BUTTON_VSIZE_BUFFER/2));
			
			Rect leftRect = new Rect( bottomRect.left + BUTTON_HSIZE_BUFFER
					, upRect.top
					, bottomRect.left + hQuart
					, downRect.bottom
				);
			Rect rightRect = new Rect(leftRect);
			rightRect.offset(bottomRect.width()-(hQuart+BUTTON_HSIZE_BUFFER),  0);

			// The action buttons sit just above bottomRect, over the game area, at both sides: (5,
			// 475, 120, 575) and (360, 475, 475, 575) in the example.
			Rect actionRect = new Rect( bottomRect.left + BUTTON_HSIZE_BUFFER
					, bottomRect.top - (BUTTON_VSIZE + BUTTON_VSIZE_BUFFER)
					, bottomRect.left + hQuart
					, bottomRect.top - BUTTON_VSIZE_BUFFER
				);
			Rect actionRect2 = new Rect(actionRect);
			actionRect2.offset(bottomRect.width()-(hQuart+BUTTON_HSIZE_BUFFER),  0);
			
			this.leftRects = new Rect[1];
			this.leftRects[0] = leftRect;
			this.rightRects = new Rect[1];
			this.rightRects[0] = rightRect;
			this.upRects = new Rect[1];
			this.upRects[0] = upRect;
			this.downRects = new Rect[1];
			this.downRects[0] = downRect;
			this.actionRects = new Rect[2];
			this.actionRects[0] = actionRect;
			this.actionRects[1] = actionRect2;
			
			this.keyLeft.setPosition(leftRect.left, leftRect.top);
			this.keyLeft.setSize(canvas, leftRect.width(), leftRect.height());
			
			this.keyRight.setPosition(rightRect.left, rightRect.top);
			this.keyRight.setSize(canvas, rightRect.width(), rightRect.height());
			
			this.keyUp.setPosition(upRect.left, upRect.top);
			this.keyUp.setSize(canvas, upRect.width(), upRect.height());
			
			this.keyDown.setPosition(downRect.left, downRect.top);
			this.keyDown.setSize(canvas, downRect.width(), downRect.height());
			
			this.keyAction.setPosition(actionRect.left, actionRect.top);
			this.keyAction.setSize(canvas, actionRect.width(), actionRect.height());
			
			this.keyAction2.setPosition(actionRect2.left, actionRect2.top);
			this.keyAction2.setSize(canvas, actionRect2.width(), actionRect2.height());
			
			// Portrait uses one up and one down button, so the second of each pair is hidden; the
			// two action buttons show only when touch action is enabled.
			if(!Globals.showTouchAction())
			{
				this.keyAction.setVisible(false);
				this.keyAction2.setVisible(false);
			}
			this.keyUp2.setVisible(false);
			this.keyDown2.setVisible(false);
		} 
		else 
		{ // Landscape
			this.keysRects = null;
			this.gameAreaRect = new Rect(0,0,canvas.getWidth(), canvas.getHeight());
			// In landscape with touch controls the status panel spans only the width between the
			// two side columns.
			this.statusPanelRect = new Rect((Globals.showTouchControls()?Game.BUTTON_PADDED_HSIZE:0),0,canvas.getWidth()-(Globals.showTouchControls()?Game.BUTTON_HSIZE + Game.BUTTON_HSIZE_BUFFER*2:0), (int) (Game.STATUS_PANEL_HEIGHT*this.statusBarScale));
			
			// Full-height button columns on both sides and, between them, one padded row at the
			// bottom for the action button.
			Rect leftRect = new Rect(0,  0, Game.BUTTON_PADDED_HSIZE, canvas.getHeight());
			Rect rightRect = new Rect(canvas.getWidth() - Game.BUTTON_PADDED_HSIZE,  0, canvas.getWidth(), canvas.getHeight());
			Rect bottomRect = new Rect(Game.BUTTON_PADDED_HSIZE, canvas.getHeight() - BUTTON_PADDED_VSIZE, canvas.getWidth() - BUTTON_PADDED_HSIZE, canvas.getHeight());
			this.gameAreaPlayerRect.set(this.gameAreaRect);

			if(Globals.showTouchControls())
			{
				// Two background rectangles for the side columns, plus the bottom strip when touch
				// action is enabled.
				this.keysRects = new Rect[2 + (Globals.showTouchAction()?1:0)];
				this.keysRects[0] = leftRect;
				this.keysRects[1] = rightRect;
				this.gameAreaPlayerRect.top = this.statusPanelRect.bottom; 
				this.gameAreaPlayerRect.left = leftRect.right; 
				this.gameAreaPlayerRect.right = rightRect.left; 
				if(Globals.showTouchAction())
				{
					this.keysRects[2] = bottomRect;
					this.gameAreaPlayerRect.bottom = bottomRect.top; 
				}
			}
			

			// Each side column is split into thirds: up at the top, down at the bottom and a side
			// arrow in the middle. Example, 480 high with 5-pixel buffers: vThird is 160, so
			// upRect1 is (5, 5, 130, 158), downRect1 is (5, 322, 130, 475) and leftRect2 is (5,
			// 163, 130, 318).
			int vThird = leftRect.height() / 3;
			
			Rect upRect1 = new Rect( leftRect.left + (BUTTON_HSIZE_BUFFER)
										, leftRect.top + BUTTON_VSIZE_BUFFER
										, leftRect.right - (BUTTON_HSIZE_BUFFER)
										, vThird - (BUTTON_VSIZE_BUFFER/2)
									);
			Rect downRect1 = new Rect( leftRect.left + (BUTTON_HSIZE_BUFFER)
					, leftRect.bottom - (vThird - (BUTTON_VSIZE_BUFFER/2))
					, leftRect.right - (BUTTON_HSIZE_BUFFER)
					, leftRect.bottom - (BUTTON_VSIZE_BUFFER)
				);
			
			Rect leftRect2 = new Rect( leftRect.left + BUTTON_HSIZE_BUFFER
					, upRect1.bottom + BUTTON_VSIZE_BUFFER
					, leftRect.right - BUTTON_HSIZE_BUFFER
					, leftRect.bottom - (vThird + (BUTTON_VSIZE_BUFFER/2))
				);
			
			Rect actionRect = new Rect( bottomRect.left
					, bottomRect.top + (BUTTON_VSIZE_BUFFER)
					, bottomRect.right
					, bottomRect.bottom - BUTTON_VSIZE_BUFFER
				);

			// The right column repeats the left layout shifted by the column distance. keyUp and
			// keyDown go to the right column, keyUp2 and keyDown2 to the left, so each column
			// holds up, down and one side arrow.
			Rect upRect2 = new Rect(upRect1);
			upRect2.offset(rightRect.left - leftRect.left, 0);
			Rect rightRect2 = new Rect(leftRect2);
			rightRect2.offset(rightRect.left - leftRect.left,  0);
			Rect downRect2 = new Rect(downRect1);
			downRect2.offset(rightRect.left - leftRect.left,  0);
			
			this.leftRects = new Rect[1];
			this.leftRects[0] = leftRect2;
			this.rightRects = new Rect[1];
			this.rightRects[0] = rightRect2;
			this.upRects = new Rect[2];
			this.upRects[0] = upRect2;
			this.upRects[1] = upRect2;
			this.downRects = new Rect[2];
			this.downRects[0] = downRect2;
			this.downRects[1] = downRect2;
			this.actionRects = new Rect[1];
			this.actionRects[0] = actionRect;
			
			this.keyLeft.setPosition(leftRect2.left, leftRect2.top);
			this.keyLeft.setSize(canvas, leftRect2.width(), leftRect2.height());
			
			this.keyRight.setPosition(rightRect2.left, rightRect2.top);
			this.keyRight.setSize(canvas, rightRect2.width(), rightRect2.height());
			
			this.keyUp.setPosition(upRect2.left, upRect2.top);
			this.keyUp.setSize(canvas, upRect2.width(), upRect2.height());

			this.keyDown.setPosition(downRect2.left, downRect2.top);
			this.keyDown.setSize(canvas, downRect2.width(), downRect2.height());
			
			this.keyUp2.setPosition(upRect1.left, upRect1.top);
			this.keyUp2.setSize(canvas, upRect1.width(), upRect1.height());

			this.keyDown2.setPosition(downRect1.left, downRect1.top);
			this.keyDown2.setSize(canvas, downRect1.width(), downRect1.height());
			
			// Landscape has a single action button spanning the bottom strip; the second one stays
			// hidden.
			if(!Globals.showTouchAction())
			{
				this.keyAction.setVisible(false);
				this.keyAction2.setVisible(false);
			}
			else
			{
				this.keyAction.setPosition(actionRect.left, actionRect.top);
				this.keyAction.setSize(canvas, actionRect.width(), actionRect.height());

				this.keyAction2.setVisible(false);
			
			}
			
		}
		// A fresh status-bar canvas is made at the panel's scaled size each time, so every bitmap
		// it uses is registered again below.
		this.statusBarCanvas = new VREDroidCanvas(statusPanelRect.width(), statusPanelRect.height());
		this.statusCanvasRect = new Rect(0,0, statusPanelRect.width(), statusPanelRect.height());
		// The font is rebuilt from its unscaled glyphs on each call, so a unit scale restores it.
		this.statusBarFont.scaleFont(this.statusBarScale);
		for(VREBitmap bitmap : this.statusBarFont.getGlyphs()) 
		{
			this.statusBarCanvas.registerBitmap(bitmap, true);
		}
		
		VREBitmap dpLogo = system.getPixelMap("img/droidplex_logo_small.png");
		// The logo is rescaled only when the scale differs from 1, so at unit scale the loaded
		// bitmap is registered as is.
		if(this.statusBarScale != 1.0)
		{
			dpLogo = dpLogo.scale( (int)(dpLogo.getWidth()*this.statusBarScale), (int)(dpLogo.getHeight()*this.statusBarScale), true);
		}
		this.logoImageId = this.statusBarCanvas.registerBitmap(dpLogo, true);
		// Tiles 4, 20 and 41 are scaled to the icon size, for example 20 * 1.104 gives 22 pixels,
		// and registered as the status-bar icons.
		int statusBarScaledIconSize = (int) (Game.STATUS_PANEL_ICON_SIZE * this.statusBarScale);
		VREBitmap infotron = tileMap[4].scale(statusBarScaledIconSize, statusBarScaledIconSize, true);
		VREBitmap redDisk = tileMap[20].scale(statusBarScaledIconSize, statusBarScaledIconSize, true);
		VREBitmap stopWatch = tileMap[41].scale(statusBarScaledIconSize, statusBarScaledIconSize, true);
		this.infotronImageId = this.statusBarCanvas.registerBitmap(infotron, true);
		this.redDiskImageId = this.statusBarCanvas.registerBitmap(redDisk, true);
		this.stopWatchImageId = this.statusBarCanvas.registerBitmap(stopWatch, true);
		System.gc();
		
		this.isOk  = true;
	}

	/**
	 * Clears any pending press so it is not acted on after the game resumes.
	 */
	public void pause() {
		this.lastWidgetId = 0;
		this.gameState.pause();
	}

	public void resume() {
		// The loop may have stopped with the surface, so the pause is measured up to now
		this.gameState.setTimeMillis(system.getUptimeMillis());
		this.gameState.resume();
	}

	/**
	 * isExiting is set before the explosion; this keeps the trial check in updateInput from firing
	 * again, and updateVideo uses it to record isExitingTime.
	 */
	public void destroyMurphy() {
		this.isExiting = true;
		this.gameState.getPlayer().explodeThreeByThree(false);
	}

	/**
	 * Elapsed seconds come from the game clock minus startTime, truncated: 95 400 ms gives 95. The
	 * best time is stored only on success, while the last result and time are stored either way.
	 */
	public void endGame(boolean success) {
		if(success) {
			Globals.getHighScores(null).setBestTime(0, 0, this.levelData.getNumber(), (int) (this.gameState.getTimeMillis() - this.startTime) / 1000);
		}
		Globals.lastLevelSuccess = success;
		Globals.lastLevelTime = (int) (this.gameState.getTimeMillis() - this.startTime) / 1000;

		gameState.cleanUp();
		system.endGame();
	}

	/**
	 * Indexes the sprite-type table directly, so an ID outside its range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SpriteType getSpriteType(int spriteId) {
		return spriteTypes[spriteId];
	}

	public String getLevelName() {
		return this.levelData.getName();
	}

	@Override
	public void updateState()
	{
	}

	/**
	 * A pending direction press becomes a slurp when the action key is held or was lifted less
	 * than ACTION_KEY_TIMEOUT ago, and a move otherwise. Example: action lifted at 1000 ms,
	 * direction handled at 1060 gives 1100 > 1060, a slurp; handled at 1150 it gives a move.
	 * Action presses themselves are not consumed here; their hold time reaches GameState below.
	 */
	@Override
	public void updateInput()
	{
		long currentTime = system.getUptimeMillis();
		if(this.lastWidgetId != KEY_ACTION_ID && this.lastWidgetId != KEY_ACTION_ID2 && this.lastWidgetId != 0) 
		{
			if(this.actionKeyLifted + ACTION_KEY_TIMEOUT > currentTime || this.actionKeyPressed != 0)
			{// Actions are one-shots.
				this.onShortPress(this.lastWidgetId);
 			}
			else
			{
				this.onLongPress(this.lastWidgetId);
			}
			this.actionKeyLifted = 0;
			this.lastWidgetId = 0;
		}
		// GameState gets how long the action key has been held, or 0 while it is up.
		if(this.actionKeyPressed != 0)
		{
			this.gameState.setActionKeyTime(currentTime - this.actionKeyPressed);
		}
		else
		{
			this.gameState.setActionKeyTime(0);
		}
		// Trial mode: once the elapsed game time passes Globals.trialSeconds the clock stops and
		// the player explodes, once: destroyMurphy sets isExiting. startTime is still 0 until the
		// first rendered frame, so the check waits for that frame.
		if(Globals.trialSeconds != 0 && this.startTime != 0 && !this.isExiting)
		{
			if(((this.gameState.getTimeMillis() - this.startTime) / 1000) > Globals.trialSeconds)
			{
				this.gameState.stopClock();
				this.destroyMurphy();
			}
		}
	}



	/**
	 * Maps left, right and both up and both down IDs to a slurp in that direction; any other ID
	 * does nothing.
	 */
	private void onShortPress(int widgetId)
	{
		switch(this.lastWidgetId) 
		{
		case(KEY_LEFT_ID):
			this.gameState.playerSlurp(VRESprite.Direction.WEST);
			break;
		case(KEY_RIGHT_ID):
			this.gameState.playerSlurp(VRESprite.Direction.EAST);
			break;
		case(KEY_UP_ID):
		case(KEY_UP_ID2):
			this.gameState.playerSlurp(VRESprite.Direction.NORTH);
			break;
		case(KEY_DOWN_ID):
		case(KEY_DOWN_ID2):
			this.gameState.playerSlurp(VRESprite.Direction.SOUTH);
			break;
		}
		
	}

	/**
	 * Same mapping as onShortPress, but starts a move instead of a slurp.
	 */
	private void onLongPress(int widgetId)
	{
		switch(this.lastWidgetId) 
		{
		case(KEY_LEFT_ID):
			this.gameState.movePlayer(VRESprite.Direction.WEST);
			break;
		case(KEY_RIGHT_ID):
			this.gameState.movePlayer(VRESprite.Direction.EAST);
			break;
		case(KEY_UP_ID):
		case(KEY_UP_ID2):
			this.gameState.movePlayer(VRESprite.Direction.NORTH);
			break;
		case(KEY_DOWN_ID):
		case(KEY_DOWN_ID2):
			this.gameState.movePlayer(VRESprite.Direction.SOUTH);
			break;
		}
	}

	@Override
	public  void endRender(VRECanvas canvas)
	{
		canvas.endRender();
	}

	/**
	 * These engine hooks are empty; sprite AI is advanced inside updateVideo while the frame is
	 * rendered.
	 */
	@Override
	public void updateAI()  
	{
	}

	@Override
	public void updatePhysics()  
	{
	}

	@Override
	public void updateAnimations()  
	{
	}

	@Override
	public void updateSound()  
	{
	}
	
	/**
	 * Sprites that are not moving are drawn in the first pass, so the moving ones drawn in the
	 * second pass end up on top of them.
	 */
	private boolean drawFirst(Sprite s)
	{
		return !s.isMoving();
	}
	
	@Override
	public synchronized void updateVideo(VRECanvas canvas)
	{
		if(this.isOk && canvas.isOk()) {
			// The start time is taken from the game clock before this frame advances it, and only
			// once.
			if(this.startTime == 0){
				this.startTime = this.gameState.getTimeMillis();
			}
			// doUpdate captures the relayout flag before it is cleared, so a frame after
			// canvasChanged redraws the status bar.
			boolean doUpdate = newBuffer;
			newBuffer = false;
			frameNumber++;
			// The clock is set from uptime once per frame; timeMillis is the single time used by
			// every render call this frame.
			this.gameState.setTimeMillis(system.getUptimeMillis());
			long timeMillis = this.gameState.getTimeMillis();
			
			// Centre the view on the player, clamped to the level's scroll limits.
			int playerXPos;
			int playerYPos;
			synchronized(posLocker)
			{
				if(!this.gameState.isPaused()) {
					this.gameState.getPlayer().updateAi();
				}
				// The player is centred in gameAreaPlayerRect and then clamped to the scroll
				// limits. Example: player x 640, width 32, viewport 480 gives 640 - 224 = 416;
				// with limits 16..1904 the largest allowed x is 1904 - 480 = 1424.
				playerXPos = this.gameState.getPlayer().getXPos() - (this.gameAreaPlayerRect.width() - this.gameState.getPlayer().getWidth())/2;
				playerYPos = this.gameState.getPlayer().getYPos() - (this.gameAreaPlayerRect.height() - this.gameState.getPlayer().getHeight())/2;
				if(playerXPos < scrollLimitsRect.left)
				{
					playerXPos = scrollLimitsRect.left;
				}
				if(playerYPos < scrollLimitsRect.left)
				{
					playerYPos = scrollLimitsRect.left;
				}
				if(playerXPos > scrollLimitsRect.right-this.gameAreaPlayerRect.width())
				{
					playerXPos = scrollLimitsRect.right-this.gameAreaPlayerRect.width();
				}
				if(playerYPos > scrollLimitsRect.bottom-this.gameAreaPlayerRect.height())
				{
					playerYPos = scrollLimitsRect.bottom-this.gameAreaPlayerRect.height();
				}
			}
			// Subtracting the viewport origin shifts the view so the player is centred in the
			// visible play area rather than in the whole canvas.
			playerXPos = playerXPos - this.gameAreaPlayerRect.left;
			playerYPos = playerYPos - this.gameAreaPlayerRect.top;
			if(gameState.getPlayer().isExploding()) {
				// Shake the view while the player explodes.
				playerXPos = (int)(playerXPos + (Math.random()-0.5) * Globals.getZoomedTileSize() / 4.0);
				playerYPos = (int)(playerYPos + (Math.random()-0.5) * Globals.getZoomedTileSize() / 4.0);
			}
			// The shift is the scroll change since the last frame. For xShift = 6 the uncovered
			// strip is the viewport's left 6 pixels, and for -6 its right 6 pixels; the strips are
			// then converted back to canvas coordinates by subtracting the scroll position.
			int xShift = this.lastScrollPosX - playerXPos;
			int yShift = this.lastScrollPosY - playerYPos;
			canvas.blitBuffer(xShift, yShift);
			
			this.viewPortRect.set(this.gameAreaRect);
			this.viewPortRect.offset(playerXPos, playerYPos);
			this.dirtyVert.set(0,0,0,0);
			this.dirtyHorz.set(0,0,0,0);
			if(xShift != 0)
			{
				this.dirtyVert.set(this.viewPortRect); 
				if(xShift > 0)
				{	// Shifted right
					this.dirtyVert.right = this.dirtyVert.left + xShift; 
				}
				else
				{	// Shifted left
					this.dirtyVert.left = this.dirtyVert.right + xShift; 
				}
			}
			if(yShift != 0)
			{
				this.dirtyHorz.set(this.viewPortRect); 
				if(yShift > 0)
				{	// Shifted down
					this.dirtyHorz.bottom = this.dirtyHorz.top + yShift; 
				}
				else
				{	// Shifted up
					this.dirtyHorz.top = this.dirtyHorz.bottom + yShift; 
				}
			}
			
			canvas.setBrush(0,0,0,255);
	    	if(!(this.dirtyVert.isEmpty() && this.dirtyHorz.isEmpty()))
	    	{
				canvas.drawRect(this.dirtyVert.left - playerXPos, this.dirtyVert.top	 - playerYPos, this.dirtyVert.right	- playerXPos, this.dirtyVert.bottom - playerYPos);
				canvas.drawRect(this.dirtyHorz.left - playerXPos, this.dirtyHorz.top	 - playerYPos, this.dirtyHorz.right	- playerXPos, this.dirtyHorz.bottom - playerYPos);
	    	}
			this.lastScrollPosX = playerXPos;
			this.lastScrollPosY = playerYPos;
			this.gameState.getNumSprites();
			// While the clock is stopped, startTime moves forward by this frame's duration, so the
			// elapsed time stays frozen: a 40 ms frame adds 40 ms.
			if(this.gameState.clockStopped())
			{
				this.startTime += this.gameState.getTimeMillis() - this.lastFrameTime;
			}

		//	Render the non-moving sprites first, then the moving ones from the bottom row up,
		//	alternating the direction on each row.
		//	The player's sprite is drawn last so it occludes all others.
			
			for(int y = 0 ; y < this.levelData.getHeight() ; y++)
			{
				for(int x = 0 ; x < this.levelData.getWidth() ; x++)
				{
					// Row-major index into the sprite grid: with width 60, (x = 3, y = 2) is
					// sprite 123.
					int spriteNum = y * this.levelData.getWidth() + x;
					Sprite s = this.gameState.getSprite(spriteNum);
					boolean visible = false;
					boolean doRender = false;
					if(this.drawFirst(s))
					{
						// Off-screen sprites still have their AI updated and render called, with
						// the visible and doRender flags left false.
						if(Rect.intersects(viewPortRect, s.getRect()))
						{
							visible = true;
							doRender = true;
						}
						// The player is skipped here because its AI already ran under posLocker.
						if(!s.isPlayer())
						{
							if(!this.gameState.isPaused())
								s.updateAi();
						}
						s.render(timeMillis, canvas, -playerXPos, -playerYPos, doRender, visible);
					}
				}
			}
			
			// Second pass, bottom row first; even rows run right to left. Example, width 60: on
			// row 4 the first x gives index 4 * 60 + 59 = 299.
			for(int y = this.levelData.getHeight()-1 ; y >= 0; y--)
			{
				boolean rightToLeft = false;
				if(y%2 == 0)
				{
					rightToLeft = true;
				}
				for(int x = 0 ; x < this.levelData.getWidth() ; x++)
				{
					int spriteNum = y * this.levelData.getWidth() + (rightToLeft?(this.levelData.getWidth() - (x+1)):x);
					Sprite s = this.gameState.getSprite(spriteNum);
					boolean visible = false;
					boolean doRender = true;
					if(!this.drawFirst(s))
					{
						if(Rect.intersects(viewPortRect, s.getRect()))
						{
							visible = true;
							doRender = true;
						}
						if(!s.isPlayer())
						{
							if(!this.gameState.isPaused())
								s.updateAi();
						}
						s.render(timeMillis, canvas, -playerXPos, -playerYPos, doRender, visible);
					}
				}
			}
			// The player is rendered once more after both passes, so it is drawn over everything
			// else.
			this.gameState.getPlayer().render(timeMillis, canvas, -playerXPos, -playerYPos, true, true);
			canvas.copyBuffer();
			canvas.setBrush(0, 0, 0, 180);
			
			
			/**
			 * Update status text display
			 */
			canvas.setBrush(0, 0, 0, 128);
			// The status bar is redrawn only after a relayout or when the infotron count, red-disk
			// count or shown seconds change.
			boolean statusBarDirty = doUpdate;
			if(this.infotronsCounter != this.gameState.getInfotronsRequired())
			{
				this.infotronsCounter = this.gameState.getInfotronsRequired();
				VREUtil.intToChars(this.infotronsText, this.infotronsCounter, 0,2);
				statusBarDirty = true;
			}			
			
			if(this.redDisksCounter != this.gameState.getRedDiskCount())
			{
				this.redDisksCounter = this.gameState.getRedDiskCount();
				VREUtil.intToChars(this.redDisksText, this.redDisksCounter, 0,1);
				statusBarDirty = true;
			}
			// Shows elapsed seconds or, in trial mode, the seconds left, clamped at 0. Example: a
			// 300-second trial with 125 seconds elapsed shows 175, written as 2 and 55.
			int tempSeconds = (int) (this.gameState.getTimeMillis() - this.startTime) / 1000;
			if(Globals.trialSeconds != 0)
			{
				tempSeconds = Globals.trialSeconds - tempSeconds;
				if(tempSeconds < 0)
				{
					tempSeconds = 0;
				}
				
			}
			if(tempSeconds != this.gameSeconds)
			{
				this.gameSeconds = tempSeconds;
				VREUtil.intToChars(this.gameTimeText, gameSeconds / 60, 0,1);
				VREUtil.intToChars(this.gameTimeText, gameSeconds % 60, 3,4);
				statusBarDirty = true;
			}
			
			// A full redraw clears the panel and places the time, the counters and the icons at
			// scaled offsets from the right edge, and the logo and level number from the left; the
			// level name and number go on a second line at a scaled y of 27.
			if(statusBarDirty)
			{
				this.statusBarCanvas.setBrush(0, 0, 0, 255);
				this.statusBarCanvas.drawRect(this.statusCanvasRect.left, this.statusCanvasRect.top, this.statusCanvasRect.right, this.statusCanvasRect.bottom);
				this.statusBarFont.renderToCanvas(this.statusBarCanvas, this.gameTimeText, this.statusCanvasRect.right - (int)(260 * this.statusBarScale), 3);
				this.statusBarFont.renderToCanvasR(this.statusBarCanvas, this.redDisksText, this.statusCanvasRect.right - (int)(100 * this.statusBarScale), 3);
				this.statusBarFont.renderToCanvasR(this.statusBarCanvas, this.infotronsText, this.statusCanvasRect.right - (int)(5 * this.statusBarScale), 3);
				
				this.statusBarCanvas.drawBitmap(this.logoImageId, this.statusCanvasRect.left + (int)(5 * this.statusBarScale), 3, true);
				this.statusBarCanvas.drawBitmap(this.infotronImageId, this.statusCanvasRect.right - (int)(75 * this.statusBarScale), 3, false);
				this.statusBarCanvas.drawBitmap(this.redDiskImageId, this.statusCanvasRect.right - (int)(160 * this.statusBarScale), 3, false);
				this.statusBarCanvas.drawBitmap(this.stopWatchImageId, this.statusCanvasRect.right - (int)(290 * this.statusBarScale), 3, false);
				
				this.statusBarFont.renderToCanvasR(this.statusBarCanvas, this.levelNameText, this.statusCanvasRect.right - (int)(5 * this.statusBarScale), (int)(27 * this.statusBarScale));
				this.statusBarFont.renderToCanvas(this.statusBarCanvas, this.levelNumberText, this.statusCanvasRect.left + (int)(5 * this.statusBarScale), (int)(27 * this.statusBarScale));
			}
			// The status canvas is composited every frame, whether or not it was redrawn.
			canvas.drawDroidCanvas(this.statusBarCanvas, this.statusPanelRect.left, this.statusPanelRect.top, 255);
			/**
			 * End status text display
			 */
			// Draw key button backgrounds
			canvas.setBrush(0,0,0,180);
			// Buttons and their backgrounds are drawn only when touch controls produced keysRects.
			if(this.keysRects != null)
			{
				for(int i=0; i < this.keysRects.length; i++) 
				{
					canvas.drawRect(this.keysRects[i].left, this.keysRects[i].top, this.keysRects[i].right, this.keysRects[i].bottom);
				}	
				this.keyLeft.render(canvas);
				this.keyRight.render(canvas);
				this.keyUp.render(canvas);
				this.keyUp2.render(canvas);
				this.keyDown.render(canvas);
				this.keyDown2.render(canvas);
				this.keyAction.render(canvas);
				this.keyAction2.render(canvas);
			}
			
			// Saved for the next frame's stopped-clock adjustment of startTime.
			this.lastFrameTime = this.gameState.getTimeMillis();
			
			// Records the frame time of the first frame drawn after isExiting was set, and only
			// that one.
			if(this.isExitingTime == 0)
			{
				if(this.isExiting)
				{
					this.isExitingTime = timeMillis;
				}
			}
		}
		
	}

	/**
	 * Starts rendering on the system canvas and returns it.
	 */
	@Override
	public  VRECanvas beginRender()
	{
		system.getCanvas().startRender();
		return system.getCanvas();
	}

	@Override
	public void onMouseDown(double xpos, double ypos, int id) {
		super.onMouseDown(xpos, ypos, id);
	}

	@Override
	public void onMouseMove(double xpos, double ypos, int id) {
		super.onMouseMove(xpos, ypos, id);
	}

	@Override
	public void onMouseUp(double xpos, double ypos, int id) {
		super.onMouseUp(xpos, ypos, id);
	}

	/**
	 * Hardware keys take the same path as touch widgets, using the key codes configured in
	 * Globals; the D-pad centre key also counts as action. The first matching branch wins when
	 * codes coincide.
	 */
	@Override
	public void onKeyDown(int keyCode) {
		if(keyCode == Globals.getKeyDownId())
		{
			this.onWidgetMouseDown(KEY_DOWN_ID, 0, 0);
		}
		else if(keyCode == Globals.getKeyUpId())
		{
			this.onWidgetMouseDown(KEY_UP_ID, 0, 0);
		}
		else if(keyCode == Globals.getKeyLeftId())
		{
			this.onWidgetMouseDown(KEY_LEFT_ID, 0, 0);
		}
		else if(keyCode == Globals.getKeyRightId())
		{
			this.onWidgetMouseDown(KEY_RIGHT_ID, 0, 0);
		}
		else if(keyCode == Globals.getKeyActionId() || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			this.onWidgetMouseDown(KEY_ACTION_ID, 0, 0);
		}
	}

	/**
	 * Releasing a direction key passes widget 0, which leaves the action timestamps alone;
	 * releasing the action key clears actionKeyPressed and stamps actionKeyLifted.
	 */
	@Override
	public void onKeyUp(int keyCode) {
		if(
				keyCode == Globals.getKeyDownId()
		|| 	keyCode == Globals.getKeyUpId()
		|| 	keyCode == Globals.getKeyLeftId()
		|| 	keyCode == Globals.getKeyRightId()
		)
		{
			onWidgetMouseUp(0, 0, 0);
		}
		else if(keyCode == Globals.getKeyActionId() || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			this.onWidgetMouseUp(KEY_ACTION_ID, 0, 0);
		}
	}

	/**
	 * Records the press for updateInput; an action press also stamps the time its hold duration is
	 * measured from.
	 */
	@Override
	public void onWidgetMouseDown(int widgetId, double xpos, double ypos) {
		this.lastWidgetId = widgetId;
		if(this.lastWidgetId == KEY_ACTION_ID || this.lastWidgetId == KEY_ACTION_ID2) 
		{
			this.actionKeyPressed = system.getUptimeMillis();
		}
	}

	/**
	 * Any release stops both movement and slurping and clears the pending press; only an action
	 * release updates the action-key timestamps.
	 */
	@Override
	public void onWidgetMouseUp(int widgetId, double xpos, double ypos) {
		if(widgetId == KEY_ACTION_ID || widgetId == KEY_ACTION_ID2) 
		{
			this.actionKeyPressed = 0;
			actionKeyLifted = system.getUptimeMillis();
		}
		this.lastWidgetId = 0;
		this.gameState.movePlayer(VRESprite.Direction.NONE);
		this.gameState.playerSlurp(VRESprite.Direction.NONE);
	}

}
