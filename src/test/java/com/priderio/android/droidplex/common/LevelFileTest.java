/*
 * Plays each of levels 1 to 8 from the start screen with a scripted list of key steps. A level
 * counts as finished when the game activity is finishing and a best time above zero has been
 * stored for it. At the end, eight levels are counted as completed.
 */
package com.priderio.android.droidplex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every level in the level file can be finished: each is walked to its exit. */
@RunWith(RobolectricTestRunner.class)
public class LevelFileTest {
    private static final int R = KeyEvent.KEYCODE_DPAD_RIGHT, L = KeyEvent.KEYCODE_DPAD_LEFT,
            U = KeyEvent.KEYCODE_DPAD_UP, D = KeyEvent.KEYCODE_DPAD_DOWN, ACTION = KeyEvent.KEYCODE_SPACE;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    /** Steps: key, number of moves; a key of ACTION holds it that many milliseconds, 0 waits. */
    private static void play(int level, int... steps) {
        GameDriver d = new GameDriver(level, 480, 800);
        for (int i = 0; i < steps.length; i += 2) {
            if (steps[i] == 0) {
                d.frames(steps[i + 1]);
            } else if (steps[i] == ACTION) {
                d.hold(ACTION, steps[i + 1]);
                d.frames(150);
            } else {
                // A move of n cells holds the key for 200 times (n - 1) plus 100 ms, so "R, 6"
                // holds right for 1100 ms, followed by 200 ms with no key down.
                d.hold(steps[i], 200 * (steps[i + 1] - 1) + 100);
                d.frames(200);
            }
        }
        // The 2500 ms after the last step give the exit time to close the activity before the
        // checks run.
        d.frames(2500);
        assertTrue("level " + level, d.activity.isFinishing());
        assertTrue("level " + level, Globals.getHighScores(null).getBestTime(0, 0, level) > 0);
    }

    @Test
    public void everyLevelCanBeFinished() {
        play(1, R, 6);
        play(2, D, 2, R, 1, R, 4, U, 1, L, 1, D, 2, L, 4);
        play(3, R, 7, D, 1, L, 7);
        play(4, R, 1, D, 2, R, 2, ACTION, 2100, L, 2, 0, 2500, R, 8, U, 2, D, 2, L, 9);
        play(5, R, 5, 0, 800, R, 2, L, 8);
        play(6, R, 11);
        play(7, 0, 2100, R, 11);
        play(8, R, 20);
        assertEquals(8, Globals.getHighScores(null).getNumLevelsCompleted(0, 0, 0));
    }
}
