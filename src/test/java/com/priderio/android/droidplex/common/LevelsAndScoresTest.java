/*
 * Reads the bundled level file through LevelsDatLoader, and drives both the GameHighScores store
 * that Globals hands out and the unlocking rule in Globals.isLevelPlayable. Each test starts from
 * cleared statics.
 */
package com.priderio.android.droidplex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the start screen rests on: the level file, the best-time store and level unlocking. */
@RunWith(RobolectricTestRunner.class)
public class LevelsAndScoresTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        context = RuntimeEnvironment.getApplication();
    }

    private InputStream levels() throws Exception {
        return context.getAssets().open("dat/levels.dat");
    }

    @Test
    public void levelFileNamesAndRecords() throws Exception {
        // Level 5 is at list index 4. With trimming off, the dash padding is kept; with it on,
        // only the title remains.
        assertEquals("-----GRAVITY WELL------", LevelsDatLoader.getLevelNames(levels(), false).get(4));
        assertEquals("GRAVITY WELL", LevelsDatLoader.getLevelNames(levels(), true).get(4));

        LevelData level = LevelsDatLoader.loadLevel(levels(), 5);
        assertEquals(5, level.getNumber());
        // Each level holds 60 columns by 24 rows, which is 1440 tiles.
        assertEquals(60 * 24, level.getTiles().length);
        assertEquals(SpriteType.SPRITE_MURPHY, level.getTile(1, 1));
        assertEquals(SpriteType.SPRITE_SPECIAL_PORT_LEFT_TO_RIGHT, level.getTile(3, 1));
        assertFalse(level.hasGravity());
        // the port record holds twice the tile index, big-endian
        LevelData.SpecialPort port = level.getSpecialPortData(63);
        // Index 63 is row 1 times 60 plus column 3, which matches the position the port reports.
        assertEquals(3, port.getXPos());
        assertEquals(1, port.getYPos());
        assertTrue(port.hasGravity());

        // A level number past the end of the file gives null, and so do 1000 zero bytes, which are
        // less than one record.
        assertNull(LevelsDatLoader.loadLevel(levels(), 9));
        assertNull(LevelsDatLoader.loadLevel(new ByteArrayInputStream(new byte[1000]), 1));
        // a trailing partial record is not a level
        assertEquals(1, LevelsDatLoader.getLevelNames(new ByteArrayInputStream(new byte[1536 + 1446 + 22]), false).size());
        // a name of padding alone trims to nothing
        byte[] padded = new byte[1536];
        Arrays.fill(padded, 1446, 1446 + 23, (byte) '-');
        assertEquals("", LevelsDatLoader.getLevelNames(new ByteArrayInputStream(padded), true).get(0));
    }

    @Test
    public void bestTimesKeepTheFastestAndTellListeners() {
        GameHighScores scores = Globals.getHighScores(context);
        final List<Integer> updates = new ArrayList<Integer>();
        scores.addListener(new GameHighScores.HighScoresListener() {
            public void onUpdate(int user, int levelSet, int level, int value) {
                updates.add(value);
            }
        });

        assertEquals(GameHighScores.NULL_TIME, scores.getBestTime(0, 0, 3));
        // Only a faster time replaces the stored one and notifies listeners. 90 is stored, 120 is
        // slower and skipped with no update, and 75 replaces 90. 75 seconds is shown as 01:15.
        scores.setBestTime(0, 0, 3, 90);
        scores.setBestTime(0, 0, 3, 120);
        scores.setBestTime(0, 0, 3, 75);
        assertEquals(75, scores.getBestTime(0, 0, 3));
        assertEquals("01:15", scores.getFormattedBestTime(0, 0, 3));
        assertEquals("[90, 75]", updates.toString());

        // locked levels store nothing
        scores.setBestTime(0, 0, 20, 10);
        assertEquals(GameHighScores.NULL_TIME, scores.getBestTime(0, 0, 20));

        // Minutes do not roll over into hours: 3725 seconds is 62 minutes and 5 seconds.
        assertEquals("62:05", GameHighScores.getFormattedTimeValue(3725));
        assertEquals("--:--", GameHighScores.getFormattedTimeValue(GameHighScores.NULL_TIME));

        // A second setValue on the same key replaces the first, and a missing key gives back the
        // default passed in.
        scores.setValue("scores_sync", "no");
        scores.setValue("scores_sync", "yes");
        assertEquals("yes", scores.getValue("scores_sync", ""));
        assertEquals("", scores.getValue("missing", ""));
    }

    @Test
    public void levelsPastTheOpenOnesUnlockByCount() {
        GameHighScores scores = Globals.getHighScores(context);
        // At first, levels up to 7 are playable and 8 is not. Six completed levels still leave 8
        // locked, and completing level 7 opens 8 but not 9.
        assertTrue(Globals.isLevelPlayable(7));
        assertFalse(Globals.isLevelPlayable(8));

        for (int level = 1; level <= 6; level++)
            scores.setBestTime(0, 0, level, 30);
        assertFalse(Globals.isLevelPlayable(8));
        assertEquals(6, scores.getNumLevelsCompleted(0, 0, 0));

        scores.setBestTime(0, 0, 7, 30);
        assertTrue(Globals.isLevelPlayable(8));
        assertFalse(Globals.isLevelPlayable(9));
        assertEquals(3, scores.getNumLevelsCompleted(0, 0, 3));
    }
}
