/*
 * Drives the game screen under Robolectric through GameDriver, which opens a level at a given
 * screen width and height and exposes the activity, its Game, the start screen it came from, the
 * activity controller and the engine surface. Each test feeds keys, touches or lifecycle calls,
 * runs the game on with frames, then checks Murphy's cell index, the status-bar texts, pixels of
 * the shown buffer, stored best times and what the Games leaderboard, event and achievement maps
 * have recorded. Private fields such as keyLeft, keysRects and frameNumber are read by reflection
 * through GameDriver.field.
 */
package com.priderio.android.droidplex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.priderio.vrengine.VREButton;
import com.priderio.vrengine.VREGameThread;
import com.priderio.vrengine.VRERasterFont;
import com.priderio.vrengine.android.VREDroidCanvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DroidPlexGameActivityTest {

    /**
     * Globals and the Games maps are static and live across tests in one JVM, so they are reset
     * before each test.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * Reads the canvas's currentBuffer bitmap and samples one point 10 pixels in from the button's
     * right edge, half way down; a button with left 0, width 120, top 700 and height 100 is
     * sampled at (110, 750).
     */
    private static int pixel(GameDriver d, VREButton b) {
        VREDroidCanvas canvas = (VREDroidCanvas) Globals.getSystem(d.activity).getCanvas();
        Bitmap shown = (Bitmap) GameDriver.field(canvas, "currentBuffer");
        return shown.getPixel(b.left() + b.width() - 10, b.top() + b.height() / 2);
    }

    /**
     * Blue above 0x80 with red below 0x40 passes, so white or grey fails; 0xFF2030C0 passes with
     * blue 0xC0 and red 0x20.
     */
    private static boolean isArrowBlue(int colour) {
        return Color.blue(colour) > 0x80 && Color.red(colour) < 0x40;
    }

    /**
     * Level 1 in portrait 480 by 800 starts with Murphy at cell 61, two infotrons to collect and
     * the clock at zero.
     */
    @Test
    public void tappingLevelOneOpensTheGameScreen() {
        GameDriver d = new GameDriver(1, 480, 800);
        assertEquals(61, d.murphy());
        assertEquals("001", d.text("levelNumberText"));
        assertEquals("-------WARM UP---------", d.text("levelNameText"));
        assertEquals("002", d.text("infotronsText"));
        assertEquals("00:00", d.text("gameTimeText"));
        // the left arrow is drawn in its blue at its place in the control strip
        VREButton left = (VREButton) GameDriver.field(d.game, "keyLeft");
        // Below 600 puts the button in the lowest quarter of the 800 pixel height.
        assertTrue(left.top() > 600);
        assertTrue(isArrowBlue(pixel(d, left)));
    }

    /**
     * Moves Murphy with a held key, then with the on-screen right button, and checks that moving
     * stops when either is released.
     */
    @Test
    public void keysAndTouchButtonsMoveMurphyWhoEatsInfotrons() {
        GameDriver d = new GameDriver(1, 480, 800);
        d.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        // Each 100 frames with right held moves Murphy one cell: 61 to 62, and to 63 by 200 more.
        d.frames(100);
        assertEquals(62, d.murphy());
        d.frames(200);
        assertEquals(63, d.murphy());
        // With the key released Murphy stays at 63; one of the two infotrons has been eaten on the
        // way, so 1 remains.
        d.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        d.frames(400);
        assertEquals(63, d.murphy());
        assertEquals(1, d.state().getInfotronsRequired());
        assertEquals("001", d.text("infotronsText"));

        // The button is sampled before pressing so the test can see its drawn look change while
        // held and return to the same pixel once let go.
        VREButton right = (VREButton) GameDriver.field(d.game, "keyRight");
        int released = pixel(d, right);
        d.touch("keyRight", MotionEvent.ACTION_DOWN);
        d.frames(100);
        assertEquals(64, d.murphy());
        assertTrue(pixel(d, right) != released);
        d.touch("keyRight", MotionEvent.ACTION_UP);
        d.frames(400);
        assertEquals(64, d.murphy());
        assertEquals(released, pixel(d, right));
    }

    /**
     * Plays level 1 to its exit and checks the stored time, the level list row and each report to
     * game services.
     */
    @Test
    public void finishingALevelStoresTheTimeAndTellsGameServices() {
        GameDriver d = new GameDriver(1, 480, 800);
        // the start screen's first sync has reported level 0
        TestSupport.clearGameServices();
        // Holding right for 1300 collects both infotrons and reaches the exit, but the activity is
        // not finishing yet while Murphy exits; 2200 more frames end the level.
        d.frames(1000);
        d.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1300);
        assertEquals(0, d.state().getInfotronsRequired());
        assertTrue(d.game.isExiting());
        assertFalse(d.activity.isFinishing());
        d.frames(2200);
        assertTrue(d.activity.isFinishing());

        // The level took two seconds: the list row shows 00:02 in green, and the level-1
        // leaderboard gets 2000, the same time in milliseconds.
        assertEquals(2, Globals.getHighScores(null).getBestTime(0, 0, 1));
        ListView lv = d.menu.getListView();
        TextView time = lv.getAdapter().getView(0, null, lv).findViewById(R.id.level_time);
        assertEquals("00:02", time.getText().toString());
        assertEquals(0xFF00FF00, time.getCurrentTextColor());

        // Leaderboard 0 gets a single score of 1; events and the warm-up achievement arrive
        // through finish, which calls GameHighScores.updateAchievements.
        assertEquals(Arrays.asList(2000L), Games.Leaderboards.scores.get(Globals.leaderboard(1)));
        assertEquals(Arrays.asList(1L), Games.Leaderboards.scores.get(Globals.leaderboard(0)));
        assertEquals(1L, (long) Games.Events.counts.get("event_level_completion"));
        assertEquals(1L, (long) Games.Events.counts.get("event_level_attempt"));
        assertEquals(2L, (long) Games.Events.counts.get("event_infotrons_consumed"));
        assertTrue(Games.Achievements.unlocked.contains("achievement_warm_up"));
    }

    /**
     * Level 7 has a zapping bug to the right of Murphy: 300 frames of walking right makes him
     * explode, and 1200 more finish the activity.
     */
    @Test
    public void walkingIntoAZappingBugLosesTheLevel() {
        GameDriver d = new GameDriver(7, 480, 800);
        TestSupport.clearGameServices();
        d.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        d.frames(300);
        assertTrue(d.state().getPlayer().isExploding());
        d.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        d.frames(1200);
        assertTrue(d.activity.isFinishing());
        // A lost level stores no time and records an attempt but no completion.
        assertEquals(GameHighScores.NULL_TIME, Globals.getHighScores(null).getBestTime(0, 0, 7));
        assertNull(Games.Events.counts.get("event_level_completion"));
        assertEquals(1L, (long) Games.Events.counts.get("event_level_attempt"));
    }

    /**
     * Back on a level that is not exiting calls endGame(false) at once, so the activity is
     * finishing with no frames run.
     */
    @Test
    public void backLeavesTheLevelAsLost() {
        GameDriver d = new GameDriver(1, 480, 800);
        TestSupport.clearGameServices();
        d.activity.onBackPressed();
        assertTrue(d.activity.isFinishing());
        assertFalse(Globals.lastLevelSuccess);
        assertEquals(1L, (long) Games.Events.counts.get("event_level_attempt"));
    }

    /**
     * Level 5 starts without gravity; walking right through the special port at cell 64 turns it
     * on.
     */
    @Test
    public void passingTheSpecialPortSwitchesGravity() {
        GameDriver d = new GameDriver(5, 480, 800);
        assertFalse(d.state().isGravityOn());
        d.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 300);
        d.frames(200);
        assertEquals(64, d.murphy());
        assertTrue(d.state().isGravityOn());
    }

    /**
     * Level 8 is a trial of 60 seconds that counts down; the two-argument frames runs game time in
     * milliseconds, as the clock readings bear out.
     */
    @Test
    public void aTrialLevelCountsDownAndThenMurphyExplodes() {
        GameDriver d = new GameDriver(8, 480, 800);
        assertEquals(60, Globals.trialSeconds);
        assertEquals("01:00", d.text("gameTimeText"));
        d.frames(30000, 100);
        assertEquals("00:30", d.text("gameTimeText"));
        // paused time does not count
        d.controller.pause();
        // 60 minus 30 minus 25 leaves 00:05, so the 20 seconds run while paused are not taken off.
        d.frames(20000, 100);
        d.controller.resume();
        d.frames(25000, 100);
        assertEquals("00:05", d.text("gameTimeText"));
        assertFalse(d.state().getPlayer().isExploding());
        // 6300 more milliseconds passes zero; the clock stops at 00:00 and running out of time
        // makes Murphy explode.
        d.frames(6300, 100);
        assertEquals("00:00", d.text("gameTimeText"));
        assertTrue(d.state().getPlayer().isExploding());
        d.frames(1200);
        assertTrue(d.activity.isFinishing());
        assertEquals(GameHighScores.NULL_TIME, Globals.getHighScores(null).getBestTime(0, 0, 8));
    }

    /**
     * Checks that game time stops both while paused with the loop still running and while the main
     * looper idles.
     */
    @Test
    public void pausingStopsTheClockAndSavesTheLevel() {
        GameDriver d = new GameDriver(1, 480, 800);
        d.frames(3000, 100);
        assertEquals("00:03", d.text("gameTimeText"));

        // paused with the loop still running, and the level's state saved
        d.controller.pause();
        Bundle saved = new Bundle();
        d.controller.saveInstanceState(saved);
        // The saved state holds Murphy's cell and 60 times 24, that is 1440, sprites.
        assertEquals(61, saved.getInt("GameState.murphyIndex"));
        assertEquals(60 * 24, saved.getParcelableArray("GameState.sprites").length);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        // More than 1440 times 100, that is 144000 bytes, so the sprites are written out in full,
        // not as empty entries.
        assertTrue(parcel.dataSize() > 60 * 24 * 100);
        parcel.recycle();
        // 5000 milliseconds run while paused and 100 frames after resuming leave the clock at
        // 00:03.
        d.frames(5000, 100);
        d.controller.resume();
        d.frames(100);
        assertEquals("00:03", d.text("gameTimeText"));

        // paused with the loop stopped
        d.controller.pause();
        // Five seconds of looper time while paused are not counted: after resuming, one more
        // second brings the clock only to 00:04.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        d.controller.resume();
        d.frames(1000, 100);
        assertEquals("00:04", d.text("gameTimeText"));
    }

    /**
     * Landscape 800 by 480 splits the touch keys into three rects, the first against the left edge
     * and the second against the right, each the full 480 high.
     */
    @Test
    public void landscapeMovesTheControlsToSideColumnsAndTheSettingHidesThem() {
        GameDriver d = new GameDriver(1, 800, 480);
        Rect[] keys = (Rect[]) GameDriver.field(d.game, "keysRects");
        assertEquals(3, keys.length);
        assertEquals(0, keys[0].left);
        assertEquals(800, keys[1].right);
        assertEquals(480, keys[0].height());

        // turned to a portrait 480 wide, the status bar font is back at its own size
        VRERasterFont font = (VRERasterFont) GameDriver.field(d.game, "statusBarFont");
        // Index 'A' minus ' ' is the glyph for A in a font table that starts at the space
        // character; in landscape it is not 17 wide.
        assertTrue(font.getGlyphs()['A' - ' '].getWidth() != 17);
        // Turning the surface to 480 by 800 and running 20 frames rebuilds the font, so its A is
        // 17 wide again.
        d.surface.surfaceChanged((SurfaceHolder) null, 0, 480, 800);
        d.frames(20);
        assertEquals(17, font.getGlyphs()['A' - ' '].getWidth());

        // With touch_controls off the next game builds no key rects and the left arrow is no
        // longer drawn in its blue.
        DroidPlexStartActivityTest.prefs().edit().putBoolean("touch_controls", false).commit();
        d = new GameDriver(1, 480, 800);
        assertNull(GameDriver.field(d.game, "keysRects"));
        VREButton left = (VREButton) GameDriver.field(d.game, "keyLeft");
        assertFalse(isArrowBlue(pixel(d, left)));
    }

    /** Whether the loop thread renders a few frames within five seconds. */
    private static boolean framesRun(GameDriver d) throws InterruptedException {
        // frameNumber is read by reflection on every poll because the loop thread changes it; 500
        // polls 10 ms apart give the five seconds, and five new frames count as running.
        int start = (Integer) GameDriver.field(d.game, "frameNumber");
        for (int wait = 0; wait < 500; wait++) {
            if ((Integer) GameDriver.field(d.game, "frameNumber") >= start + 5)
                return true;
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Starts the real loop thread through the surface callbacks and checks it stops and a new one
     * starts across a pause and resume.
     */
    @Test
    public void theLoopRunsWhileTheSurfaceExistsAndAgainAfterAResume() throws Exception {
        GameDriver d = new GameDriver(1, 480, 800);
        d.surface.surfaceCreated((SurfaceHolder) null);
        VREGameThread first = (VREGameThread) GameDriver.field(d.surface, "thread");
        assertTrue(first.isAlive());
        assertTrue(framesRun(d));

        d.controller.pause();
        // surfaceDestroyed has already ended the thread when it returns, since isAlive is false on
        // the very next line.
        d.surface.surfaceDestroyed((SurfaceHolder) null);
        assertFalse(first.isAlive());

        // A Java thread cannot be started twice, so the new surface must start a different
        // VREGameThread object.
        d.controller.resume();
        d.surface.surfaceCreated((SurfaceHolder) null);
        VREGameThread second = (VREGameThread) GameDriver.field(d.surface, "thread");
        assertTrue(second != first && second.isAlive());
        assertTrue(framesRun(d));
        d.surface.surfaceDestroyed((SurfaceHolder) null);
        assertFalse(second.isAlive());
    }
}
