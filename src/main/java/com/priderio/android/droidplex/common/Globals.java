/*
 * Process-wide static state for the game: it caches one engine system per activity, and it lazily
 * builds and caches the high-score store, the tile bitmaps cut from one image, and the sprite-type
 * table. It also holds settings for input, audio, zoom and touch controls, plus the Play Services
 * client. Call getSystem first, because setZoomPercent and getTileMap use the cached system
 * without checking it. Call setZoomPercent before getTileMap, because tiles are scaled to
 * zoomTileSize and a zoom change throws the cached tiles away. getSpriteType reads only the table
 * that getSpriteTypes builds.
 */
package com.priderio.android.droidplex.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.priderio.vrengine.VREBitmap;
import com.priderio.vrengine.VRESprite;
import com.priderio.vrengine.android.VREDroidSystem;

public class Globals {

    // game engine
    private static VREDroidSystem system;

    // activity the engine was created for
    private static Activity context;

    // game data globals
    private static SpriteType[] spriteTypes;
    /**
     * Null means the tiles are not built yet. getTileMap fills it with one bitmap per 32-pixel
     * cell, in row-major order over the source image.
     */
    private static VREBitmap[] tileMap;
    /**
     * Holds the requested percent multiplied by the density factor, not the raw value passed to
     * setZoomPercent.
     */
    private static int zoomPercent;
    /**
     * Edge length in pixels of a scaled tile, derived from TILE_SIZE and zoomPercent. It is only
     * valid after setZoomPercent has run.
     */
    private static int zoomTileSize;

    // game contract values
    private static final int TILE_SIZE = 32;
    /**
     * Size of the sprite-type table. addSpriteType indexes the table by type id, so every type id
     * must be below 42 or the store throws.
     */
    private static final int NUM_SPRITE_TYPES = 42;

    // game state globals
    private static int currentLevel;
    /**
     * Created on the first getHighScores call and shared from then on.
     */
    private static GameHighScores highScores = null;

    // game input globals
    private static int keyActionId;
    private static int keyUpId;
    private static int keyDownId;
    private static int keyLeftId;
    private static int keyRightId;

    // time shift flag
    private static boolean timeShiftReduction = false;

    // game audio values
    private static int soundVolume;
    private static int musicVolume;

    // game preference control values
    private static boolean showTouchControls = true;
    private static boolean showTouchAction = true;
    private static boolean showTips = true;

    // game level history values
    public static int trialSeconds;
    /**
     * Public mutable counters. Of these, only trialSeconds is written in this class, by
     * setCurrentLevel.
     */
    public static int infotronsConsumed = 0;
    public static int snikSnaksKilled = 0;
    public static int electronsKilled = 0;
    public static int secondsPlayed = 0;
    public static boolean lastLevelSuccess = false;
    public static int lastLevelTime = 0;

    // game engine
    private static Game game;

    /**
     * The cache is keyed by activity identity. A different Activity instance, such as one
     * recreated after a rotation, gets a new VREDroidSystem, while repeat calls from the same
     * activity get the cached one. Calling this also records the activity that getHighScores and
     * isLevelPlayable fall back to.
     */
    public static VREDroidSystem getSystem(Activity activity) {
        if (system == null || context != activity) {
            context = activity;
            system = new VREDroidSystem(context);
        }
        return system;
    }

    /**
     * The store is built once, with the first context that is available. Contexts passed on later
     * calls are ignored. A null ctx falls back to the activity stored by getSystem.
     */
    public static GameHighScores getHighScores(Context ctx) {
        if (highScores == null) {
            highScores = new GameHighScores(ctx != null ? ctx : context);
        }
        return highScores;
    }

    // Google Play Services
    private static boolean m_playServicesEnabled = true;

    /**
     * When false, getGoogleApiClient returns null whether or not a client is set or connected.
     */
    public static void setPlayServicesEnabled(boolean playServicesEnabled) {
        m_playServicesEnabled = playServicesEnabled;
    }

    public static GoogleApiClient m_googleApiClient = null;


    public static void setGoogleApiClient(GoogleApiClient googleApiClient) {
        m_googleApiClient = googleApiClient;
    }

    /**
     * Returns the client only when services are enabled and the client is connected. If a client
     * exists but is not connected, this starts connect() and returns null, so callers must handle
     * null and try again later. With services disabled or no client set, it returns null and no
     * connection is attempted.
     */
    public static GoogleApiClient getGoogleApiClient() {
        GoogleApiClient api = null;
        if (m_playServicesEnabled && m_googleApiClient != null) {
            if (m_googleApiClient.isConnected()) {
                api = m_googleApiClient;
            } else {
                m_googleApiClient.connect();
            }
        }
        return api;
    }

    /**
     * levelNum indexes the table directly, with no offset, so the caller's numbering decides which
     * entry comes back. There is no bounds check, and an index outside the table throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String leaderboard(int levelNum) {
        String leaderboards[] = {
                "CgkIoOXRqNYdEAIQFA",
                "CgkIoOXRqNYdEAIQDw",
                "CgkIoOXRqNYdEAIQEA",
                "CgkIoOXRqNYdEAIQEQ",
                "CgkIoOXRqNYdEAIQEg",
                "CgkIoOXRqNYdEAIQFQ",
                "CgkIoOXRqNYdEAIQFg",
                "CgkIoOXRqNYdEAIQFw",
                "CgkIoOXRqNYdEAIQGA",
                "CgkIoOXRqNYdEAIQGQ",
                "CgkIoOXRqNYdEAIQGg",
                "CgkIoOXRqNYdEAIQGw",
                "CgkIoOXRqNYdEAIQHA",
                "CgkIoOXRqNYdEAIQHQ",
                "CgkIoOXRqNYdEAIQHg",
                "CgkIoOXRqNYdEAIQHw",
                "CgkIoOXRqNYdEAIQIA",
                "CgkIoOXRqNYdEAIQIQ",
                "CgkIoOXRqNYdEAIQIg",
                "CgkIoOXRqNYdEAIQIw",
                "CgkIoOXRqNYdEAIQJA",
                "CgkIoOXRqNYdEAIQJQ",
                "CgkIoOXRqNYdEAIQJg",
                "CgkIoOXRqNYdEAIQJw",
                "CgkIoOXRqNYdEAIQKA",
                "CgkIoOXRqNYdEAIQKQ",
                "CgkIoOXRqNYdEAIQKg",
                "CgkIoOXRqNYdEAIQKw",
                "CgkIoOXRqNYdEAIQLA",
                "CgkIoOXRqNYdEAIQLQ",
                "CgkIoOXRqNYdEAIQLg",
                "CgkIoOXRqNYdEAIQLw",
                "CgkIoOXRqNYdEAIQMA",
                "CgkIoOXRqNYdEAIQMQ",
                "CgkIoOXRqNYdEAIQMg",
                "CgkIoOXRqNYdEAIQMw",
                "CgkIoOXRqNYdEAIQNA",
                "CgkIoOXRqNYdEAIQNQ",
                "CgkIoOXRqNYdEAIQNg",
                "CgkIoOXRqNYdEAIQNw",
                "CgkIoOXRqNYdEAIQOA",
                "CgkIoOXRqNYdEAIQOQ",
                "CgkIoOXRqNYdEAIQOg",
                "CgkIoOXRqNYdEAIQOw",
                "CgkIoOXRqNYdEAIQPA",
                "CgkIoOXRqNYdEAIQPQ",
                "CgkIoOXRqNYdEAIQPg",
                "CgkIoOXRqNYdEAIQPw",
                "CgkIoOXRqNYdEAIQQA",
                "CgkIoOXRqNYdEAIQQQ",
                "CgkIoOXRqNYdEAIQQg",
                "CgkIoOXRqNYdEAIQQw",
                "CgkIoOXRqNYdEAIQRA",
                "CgkIoOXRqNYdEAIQRQ",
                "CgkIoOXRqNYdEAIQRg",
                "CgkIoOXRqNYdEAIQRw",
                "CgkIoOXRqNYdEAIQSA",
                "CgkIoOXRqNYdEAIQSQ",
                "CgkIoOXRqNYdEAIQSg",
                "CgkIoOXRqNYdEAIQSw",
                "CgkIoOXRqNYdEAIQTA",
                "CgkIoOXRqNYdEAIQTQ",
                "CgkIoOXRqNYdEAIQTg",
                "CgkIoOXRqNYdEAIQTw",
                "CgkIoOXRqNYdEAIQUA",
                "CgkIoOXRqNYdEAIQUQ",
                "CgkIoOXRqNYdEAIQUg",
                "CgkIoOXRqNYdEAIQUw",
                "CgkIoOXRqNYdEAIQVA",
                "CgkIoOXRqNYdEAIQVQ",
                "CgkIoOXRqNYdEAIQVg",
                "CgkIoOXRqNYdEAIQVw",
                "CgkIoOXRqNYdEAIQWA",
                "CgkIoOXRqNYdEAIQWQ",
                "CgkIoOXRqNYdEAIQWg",
                "CgkIoOXRqNYdEAIQWw",
                "CgkIoOXRqNYdEAIQXA",
                "CgkIoOXRqNYdEAIQXQ",
                "CgkIoOXRqNYdEAIQXg",
                "CgkIoOXRqNYdEAIQXw",
                "CgkIoOXRqNYdEAIQYA",
                "CgkIoOXRqNYdEAIQYQ",
                "CgkIoOXRqNYdEAIQYg",
                "CgkIoOXRqNYdEAIQYw",
                "CgkIoOXRqNYdEAIQZA",
                "CgkIoOXRqNYdEAIQZQ",
                "CgkIoOXRqNYdEAIQZg",
                "CgkIoOXRqNYdEAIQZw",
                "CgkIoOXRqNYdEAIQaA",
                "CgkIoOXRqNYdEAIQaQ",
                "CgkIoOXRqNYdEAIQag",
                "CgkIoOXRqNYdEAIQaw",
                "CgkIoOXRqNYdEAIQbA",
                "CgkIoOXRqNYdEAIQbQ",
                "CgkIoOXRqNYdEAIQbg",
                "CgkIoOXRqNYdEAIQbw",
                "CgkIoOXRqNYdEAIQcA",
                "CgkIoOXRqNYdEAIQcQ",
                "CgkIoOXRqNYdEAIQcg",
                "CgkIoOXRqNYdEAIQcw",
                "CgkIoOXRqNYdEAIQdA",
                "CgkIoOXRqNYdEAIQdQ",
                "CgkIoOXRqNYdEAIQdg",
                "CgkIoOXRqNYdEAIQdw",
                "CgkIoOXRqNYdEAIQeA",
                "CgkIoOXRqNYdEAIQeQ",
                "CgkIoOXRqNYdEAIQeg",
                "CgkIoOXRqNYdEAIQew",
                "CgkIoOXRqNYdEAIQfA",
                "CgkIoOXRqNYdEAIQfQ",
                "CgkIoOXRqNYdEAIQfg",
                "CgkIoOXRqNYdEAIQfw"
        };
        return leaderboards[levelNum];
    }

    /**
     * A level is playable if it is within MAX_PLAYABLE_LEVEL. Otherwise the high-score store's
     * count for (0, 0, levelNumber) must be at least levelNumber - 1; for example, level 5 above
     * the limit needs a count of 4 or more. The lookup uses the activity stored by getSystem.
     */
    public static boolean isLevelPlayable(int levelNumber) {
        return levelNumber <= DroidPlexStartActivity.MAX_PLAYABLE_LEVEL || getHighScores(context).getNumLevelsCompleted(0, 0, levelNumber) >= levelNumber - 1;
    }

    public static Game getGame() {
        return game;
    }

    public static void setGame(Game game) {
        Globals.game = game;
    }

    /**
     * The stored sound volume is returned at 80%, truncated toward zero: 50 gives 40, and 99 gives
     * 79 (79.2 truncated). Music volume is returned unscaled.
     */
    public static int getSoundVolume() {
        return (int) (soundVolume * 0.8);
    }

    public static int getMusicVolume() {
        return musicVolume;
    }

    public static void setKeyCodeIds(int keyAction, int keyUp, int keyDown, int keyLeft, int keyRight) {
        Globals.keyActionId = keyAction;
        Globals.keyUpId = keyUp;
        Globals.keyDownId = keyDown;
        Globals.keyLeftId = keyLeft;
        Globals.keyRightId = keyRight;
    }

    public static int getKeyActionId() {
        return keyActionId;
    }

    public static int getKeyUpId() {
        return keyUpId;
    }

    public static int getKeyDownId() {
        return keyDownId;
    }

    public static int getKeyLeftId() {
        return keyLeftId;
    }

    public static int getKeyRightId() {
        return keyRightId;
    }

    public static boolean showTouchControls() {
        return showTouchControls;
    }

    public static boolean showTouchAction() {
        return showTouchAction;
    }

    public static boolean showTips() {
        return showTips;
    }

    public static void setShowTouchControls(boolean showTouchControls) {
        Globals.showTouchControls = showTouchControls;
    }

    public static void setShowTouchAction(boolean showTouchAction) {
        Globals.showTouchAction = showTouchAction;
    }

    public static void setShowTips(boolean showTips) {
        Globals.showTips = showTips;
    }

    public static void setSoundVolume(int soundVolume) {
        Globals.soundVolume = soundVolume;
    }

    public static void setMusicVolume(int musicVolume) {
        Globals.musicVolume = musicVolume;
    }

    /**
     * Reports the flag kept here. The engine reads its own copy in VRESprite, which
     * setTimeShiftReduction keeps in step.
     */
    public static boolean getTimeShiftReduction() {
        return timeShiftReduction;
    }

    public static void setTimeShiftReduction(boolean timeShiftReduction) {
        Globals.timeShiftReduction = timeShiftReduction;
        // Keeps the engine-wide sprite flag equal to this field. Without this line, the setting
        // would be stored but would not change how sprites behave.
        VRESprite.REDUCE_TIMEWARPING = Globals.timeShiftReduction;
    }

    public static int getZoomPercent() {
        return zoomPercent;
    }

    /**
     * Needs getSystem to have run, since system is used without a null check. The density factor
     * is horizontal DPI divided by 120 in integer division, with a minimum of 1. Example: xDpi 320
     * gives factor 2, so a request of 75 stores 150 and the tile size becomes 150 * 32 / 100 = 48.
     * An xDpi of 100 divides to 0 and is raised to 1.
     */
    public static void setZoomPercent(int zoomPercent) {
        int factor = system.getXDpi() / 120;
        if (factor == 0) {
            factor = 1;
        }

        // The stored percent includes the density factor, so the requested percent is scaled the
        // same way before it is compared.
        if (zoomPercent * factor != Globals.zoomPercent) {
            // A zoom change makes every cached tile the wrong size, so the bitmaps are released
            // and both caches are set to null. The next getTileMap and getSpriteTypes calls then
            // rebuild them. Until getSpriteTypes runs again, getSpriteType has no table to read.
            if (tileMap != null) {
                for (VREBitmap bmp : tileMap) {
                    if (bmp != null) {
                        bmp.release();
                    }
                }
            }

            tileMap = null;
            spriteTypes = null;

            // Asks the VM to collect now, after the released tile bitmaps are unreferenced.
            // Whether a collection actually runs is up to the VM.
            System.gc();
        }

        // These run even when the zoom has not changed, so zoomTileSize is always recomputed from
        // the current percent.
        Globals.zoomPercent = zoomPercent * factor;
        // The division is done in floating point and then truncated: a stored 133 gives 133 * 32 /
        // 100 = 42.56, which becomes 42.
        Globals.zoomTileSize = (int) (Globals.zoomPercent * TILE_SIZE / 100.0);
    }

    public static int getZoomedTileSize() {
        return zoomTileSize;
    }

    /**
     * Cuts img/gametiles.png into TILE_SIZE squares, left to right and then top to bottom,
     * numbering the cells in that order. Example: in a 320-pixel-wide image with 10 cells per row,
     * the cell at x 64, y 32 becomes index 12. The image must hold no more than 256 cells, or the
     * array store throws.
     */
    public static VREBitmap[] getTileMap() {
        if (tileMap == null) {
            tileMap = new VREBitmap[256];

            VREBitmap originals = system.getPixelMap("img/gametiles.png");

            int cellNum = 0;
            for (int j = 0; j < originals.getHeight(); j += TILE_SIZE) {
                for (int i = 0; i < originals.getWidth(); i += TILE_SIZE) {
                    if (tileMap[cellNum] != null) {
                        tileMap[cellNum].release();
                        tileMap[cellNum] = null;
                    }
                    // cellNum is passed to getSub as well as used as the array slot, so each
                    // sub-bitmap is created with its own cell index.
                    tileMap[cellNum] = originals.getSub(cellNum, i, j, TILE_SIZE, TILE_SIZE);

                    // Tiles are scaled only when the stored percent is not 100. Because the stored
                    // value includes the density factor, a request of 50 on a factor-2 device
                    // stores 100 and leaves tiles at their original size. The third argument is
                    // true only when shrinking.
                    if (zoomPercent != 100) {
                        VREBitmap scaled = tileMap[cellNum].scale(zoomTileSize, zoomTileSize, (zoomPercent < 100));
                        // The scaled copy is given the same cell index as its source, so ids match
                        // positions in the array.
                        scaled.setId(cellNum);
                        tileMap[cellNum] = scaled;
                    }

                    cellNum++;
                }
            }
        }
        return tileMap;
    }

    /**
     * First fills every slot with a generic SpriteType whose id is its index. The specialised
     * types are added afterwards and overwrite slots by their own type ids. This order matters:
     * running the generic loop last would replace every specialised type. If two of the later
     * types share an id, the one added later is kept.
     */
    public static SpriteType[] getSpriteTypes() {
        if (spriteTypes == null) {
            spriteTypes = new SpriteType[NUM_SPRITE_TYPES];

            // base sprite types
            for (int i = 0; i < spriteTypes.length; i++) {
                addSpriteType(new SpriteType(i, i));
            }

            // sprite types with their own classes
            addSpriteType(new SpriteTypeEnemySnikSnak());
            addSpriteType(new SpriteTypeEnemyElectron());
            addSpriteType(new SpriteTypeEnemyBug());
            addSpriteType(new SpriteTypeSwitchTerminal());
            addSpriteType(new SpriteTypeSwitchExit());
            addSpriteType(new SpriteTypeZonk());
            addSpriteType(new SpriteTypePlayer());
            addSpriteType(new SpriteTypeInfotron());

            // diskettes
            addSpriteType(new SpriteTypeDiskOrange());
            addSpriteType(new SpriteTypeDiskYellow());
            addSpriteType(new SpriteTypeDiskRed());

            // base and ports
            addSpriteType(new SpriteTypeBase(SpriteType.SPRITE_BASE));

            addSpriteType(new SpriteTypePort(SpriteType.SPRITE_PORT_LEFT_TO_RIGHT));
            addSpriteType(new SpriteTypePort(SpriteType.SPRITE_PORT_UP_TO_DOWN));
            addSpriteType(new SpriteTypePort(SpriteType.SPRITE_PORT_RIGHT_TO_LEFT));
            addSpriteType(new SpriteTypePort(SpriteType.SPRITE_PORT_DOWN_TO_UP));
            addSpriteType(new SpriteTypePort(SpriteType.SPRITE_PORT_VERTICAL));
            addSpriteType(new SpriteTypePort(SpriteType.SPRITE_PORT_HORIZONTAL));
            addSpriteType(new SpriteTypePort(SpriteType.SPRITE_PORT_CROSS));

            // special ports
            addSpriteType(new SpriteTypeSpecialPort(SpriteType.SPRITE_SPECIAL_PORT_LEFT_TO_RIGHT));
            addSpriteType(new SpriteTypeSpecialPort(SpriteType.SPRITE_SPECIAL_PORT_UP_TO_DOWN));
            addSpriteType(new SpriteTypeSpecialPort(SpriteType.SPRITE_SPECIAL_PORT_RIGHT_TO_LEFT));
            addSpriteType(new SpriteTypeSpecialPort(SpriteType.SPRITE_SPECIAL_PORT_DOWN_TO_UP));

            // chips (static)
            addSpriteType(new SpriteTypeStaticChip(SpriteType.SPRITE_RAM_CHIP_SINGLE));
            addSpriteType(new SpriteTypeStaticChip(SpriteType.SPRITE_RAM_CHIP_HORIZONTAL_LEFT));
            addSpriteType(new SpriteTypeStaticChip(SpriteType.SPRITE_RAM_CHIP_HORIZONTAL_RIGHT));
            addSpriteType(new SpriteTypeStaticChip(SpriteType.SPRITE_RAM_CHIP_VERTICAL_TOP));
            addSpriteType(new SpriteTypeStaticChip(SpriteType.SPRITE_RAM_CHIP_VERTICAL_BOTTOM));

            // hardware (static)
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_GRAY));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_RADIAL_BLUE_CIRCULAR_CAP));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_GREEN_SIGNAL_LAMP));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_BLUE_SIGNAL_LAMP));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_RED_SIGNAL_LAMP));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_YELLOW_BLACK_DIAGONAL));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_YELLOW_RESISTOR));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_HORIZONTAL_RED_CAPACITOR));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_RED_YELLOW_BLUE_RESISTORS));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_RED_VERTICAL_RESISTORS));
            addSpriteType(new SpriteTypeStaticHardware(SpriteType.SPRITE_HARDWARE_YELLOW_HORIZONTAL_RESISTORS));
        }
        return spriteTypes;
    }

    /**
     * No lazy build happens here. The table starts null and setZoomPercent can reset it, so
     * getSpriteTypes must have run first. An id outside 0 to 41 throws.
     */
    public static SpriteType getSpriteType(int typeId) {
        return spriteTypes[typeId];
    }

    /**
     * The slot comes from the object's own type id, not from the order of calls, which is why
     * later adds can replace earlier ones.
     */
    private static void addSpriteType(SpriteType spriteType) {
        spriteTypes[spriteType.getTypeId()] = spriteType;
    }

    public static int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Stores the trial length next to the level number in the public trialSeconds field.
     */
    public static void setCurrentLevel(int currentLevel, int trialSeconds) {
        Globals.trialSeconds = trialSeconds;
        Globals.currentLevel = currentLevel;
    }
}
