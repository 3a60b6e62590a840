package com.priderio.android.droidplex.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ListView;

import com.priderio.vrengine.VRECanvas;
import com.priderio.vrengine.VREWidget;
import com.priderio.vrengine.android.VREDroidSurface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs a level the way the program does (start screen tap, game activity, surface), standing in
 * for the surface callbacks and the loop thread, which Robolectric does not run, one frame at a time.
 */
final class GameDriver {
    final DroidPlexStartActivity menu;
    final ActivityController<DroidPlexGameActivity> controller;
    final DroidPlexGameActivity activity;
    final Game game;
    final VREDroidSurface surface;
    LevelData level;

    GameDriver(int level, int width, int height) {
        menu = DroidPlexStartActivityTest.start();
        ListView lv = menu.getListView();
        // List rows start at 0, so level n is row n - 1.
        lv.performItemClick(null, level - 1, level - 1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // No started activity means the click opened the trial dialog instead of the game.
        if (intent == null) {
            // a trial level: Continue in the dialog starts it
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs what the Continue click posted, so the game activity's intent is there to read.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(menu).getNextStartedActivity();
        }
        controller = Robolectric.buildActivity(DroidPlexGameActivity.class, intent).setup();
        activity = controller.get();
        game = Globals.getGame();
        surface = (VREDroidSurface) Globals.getSystem(activity).getView();
        // Robolectric never creates the surface, so the size is handed over here by hand; the
        // holder is not needed for it.
        surface.surfaceChanged((SurfaceHolder) null, 0, width, height);
        // One frame, so the level is running before a test begins.
        frames(20);
    }

    /** One pass of the loop that VREGameThread runs. */
    void frame() {
        game.updateState();
        game.updateInput();
        game.updateAI();
        game.updatePhysics();
        game.updateAnimations();
        game.updateSound();
        VRECanvas canvas = game.beginRender();
        game.updateVideo(canvas);
        game.endRender(canvas);
    }

    /** Frames 20 ms apart for the given time. */
    void frames(int millis) {
        frames(millis, 20);
    }

    /**
     * One frame per step started below millis, clock first: frames(150) runs 8 frames, at 20 to
     * 160 ms.
     */
    void frames(int millis, int step) {
        for (int t = 0; t < millis; t += step) {
            // The clock moves on before each frame, so the game sees the step pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            frame();
        }
    }

    void key(int keyCode, boolean down) {
        KeyEvent event = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode);
        if (down)
            activity.onKeyDown(keyCode, event);
        else
            activity.onKeyUp(keyCode, event);
    }

    /** Holds a key for the given time, then lets go. */
    void hold(int keyCode, int millis) {
        key(keyCode, true);
        frames(millis);
        key(keyCode, false);
    }

    /** Touches the middle of one of Game's buttons. */
    void touch(String button, int action) {
        // The button is read by field name, so a renamed field fails here.
        VREWidget w = (VREWidget) field(game, button);
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, action, w.left() + w.width() / 2f, w.top() + w.height() / 2f, 0));
    }

    /**
     * Swaps in a small level of its own: rows of tile characters (see TILES), the game drawing
     * and running it from the next frame on.
     */
    GameState load(String... rows) {
        // Every row must be as long as the first; width and height come from rows[0] and the row
        // count.
        LevelData data = level = new LevelData(1, "TEST", rows[0].length(), rows.length);
        byte[] tiles = new byte[rows[0].length() * rows.length];
        for (int i = 0; i < tiles.length; i++)
            tiles[i] = (byte) TILES.indexOf(rows[i / rows[0].length()].charAt(i % rows[0].length()));
        data.setTiles(tiles);
        GameState state = new GameState(game, data);
        set(game, "levelData", data);
        set(game, "gameState", state);
        // One frame, so the new state is in place before the caller looks at it.
        frames(20);
        return state;
    }

    /** Tile characters at their type numbers. */
    static final String TILES = " Z.MIc#EO>v<^}{)(SYTR|-+eB";

    GameState state() {
        return (GameState) field(game, "gameState");
    }

    String text(String name) {
        return new String((char[]) field(game, name));
    }

    /**
     * The index is row * width + column.
     */
    int murphy() {
        return state().getMurphyIndex();
    }

    int tile(int col, int row) {
        return state().getSprite(col, row).getMySpriteType().getTypeId();
    }

    static void set(Object o, String name, Object value) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than being skipped.
            throw new AssertionError(e);
        }
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
