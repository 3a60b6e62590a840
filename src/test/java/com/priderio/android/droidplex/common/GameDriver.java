package com.priderio.android.droidplex.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.ListView;

import com.priderio.vrengine.VRECanvas;
import com.priderio.vrengine.android.VREDroidSurface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    GameDriver(int level, int width, int height) {
        menu = DroidPlexStartActivityTest.start();
        ListView lv = menu.getListView();
        lv.performItemClick(null, level - 1, level - 1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        controller = Robolectric.buildActivity(DroidPlexGameActivity.class, intent).setup();
        activity = controller.get();
        game = Globals.getGame();
        surface = (VREDroidSurface) Globals.getSystem(activity).getView();
        surface.surfaceChanged((SurfaceHolder) null, 0, width, height);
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

    /** Frames 20 ms apart for the given game time. */
    void frames(int millis) {
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            frame();
        }
    }

    GameState state() {
        return (GameState) field(game, "gameState");
    }

    String text(String name) {
        return new String((char[]) field(game, name));
    }

    int murphy() {
        return state().getMurphyIndex();
    }

    int tile(int col, int row) {
        return state().getSprite(col, row).getMySpriteType().getTypeId();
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
