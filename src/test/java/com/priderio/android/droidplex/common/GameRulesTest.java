/*
 * Checks the sprite rules by loading small boards through GameDriver.load on top of a running
 * level 1, driving them with keys and 20 ms frames, then reading back tile types and Murphy's
 * cell. A tile type is the position of its character in GameDriver.TILES, so 0 is space, 1 'Z', 2
 * '.', 3 'M', 4 'I', 6 '#', 17 'S', 18 'Y' and 20 'R'. A cell index is row times board width plus
 * column. Each test gets a fresh driver after the statics are cleared, because the kill counters
 * in Globals are read directly.
 */
package com.priderio.android.droidplex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the sprite types play by, each on a small level of its own inside a running game. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * The driver passes these key codes to the game activity's onKeyDown and onKeyUp, and the
     * space bar serves as the action key.
     */
    private static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
            UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, ACTION = KeyEvent.KEYCODE_SPACE;
    private GameDriver d;

    /**
     * Statics are cleared before the driver is built, so counters such as Globals.electronsKilled
     * start at 0 and the asserts of 1 count only this test's kills. The driver opens level 1 on a
     * 480 by 800 surface.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        d = new GameDriver(1, 480, 800);
    }

    @Test
    public void zonksAndInfotronsFallAndRollOffRoundThings() {
        // On this 8-wide board the zonk at (1,1) drops onto the base row and stops at (1,2), and
        // the infotron at (3,1) drops to (3,2). Of the pair in column 6, the upper one has empty
        // cells to its west at (5,1) and (5,2).
        d.load("########",
               "#Z I  Z#",
               "#     Z#",
               "#......#",
               "#M.....#",
               "########");
        d.frames(1000);
        assertEquals(0, d.tile(1, 1));
        assertEquals(1, d.tile(1, 2));
        assertEquals(4, d.tile(3, 2));
        // the top zonk of the pile rolls west, then falls
        assertEquals(0, d.tile(6, 1));
        assertEquals(1, d.tile(5, 2));
        assertEquals(1, d.tile(6, 2));
    }

    @Test
    public void pushingWaitsForTheDelayAndNeedsRoomBeyond() {
        d.load("######",
               "#MZ .#",
               "######");
        d.key(RIGHT, true);
        d.frames(100);
        // After 100 ms of pushing, the zonk has not moved. By 600 ms it sits at (3,1), and Murphy
        // has stepped to index 8, which is (2,1) on this 6-wide board.
        assertEquals(1, d.tile(2, 1));
        d.frames(500);
        assertEquals(1, d.tile(3, 1));
        assertEquals(8, d.murphy());
        // Held for 600 ms more, the zonk stays put, because the cell past it at (4,1) holds base,
        // not space.
        d.frames(600);
        assertEquals(1, d.tile(3, 1));
        d.key(RIGHT, false);

        // yellow disks go up and down too, zonks only sideways
        d.load("####",
               "#  #",
               "#YZ#",
               "#M.#",
               "####");
        // Murphy starts at (1,3), index 13 on this 4-wide board, and pushes the yellow disk up
        // from (1,2) to (1,1). He then steps back and eats the base at (2,3), reaching index 14,
        // where pushing up against the zonk at (2,2) moves neither of them.
        d.hold(UP, 500);
        assertEquals(18, d.tile(1, 1));
        d.hold(DOWN, 300);
        d.hold(RIGHT, 300);
        d.hold(UP, 500);
        assertEquals(14, d.murphy());
        assertEquals(1, d.tile(2, 2));

        // nothing lies past the top edge of the board
        d.load("#M#",
               "#.#",
               "###");
        // Murphy starts on row 0 at index 1, and pressing up does nothing. Pressing down then eats
        // the base below, giving index 4.
        d.hold(UP, 300);
        d.hold(DOWN, 300);
        assertEquals(4, d.murphy());
    }

    @Test
    public void murphyEatsBaseInfotronsAndRedDisksAndReachesIntoACell() {
        // Walking right from index 8 on a 7-wide board, Murphy eats the base, the infotron and the
        // red disk, and ends on the space at (5,1), index 12. The red disk count is shown as two
        // digits.
        GameState g = d.load("#######",
                             "#M.IR #",
                             "#######");
        d.hold(RIGHT, 900);
        d.frames(400);
        assertEquals(12, d.murphy());
        assertEquals(0, g.getInfotronsRequired());
        assertEquals(1, g.getRedDiskCount());
        assertEquals("01", d.text("redDisksText"));
        for (int col = 2; col <= 4; col++)
            assertEquals(0, d.tile(col, 1));

        d.load("#####",
               "#M.I#",
               "#####");
        // With the action key held, the step right eats the base at (2,1) without Murphy leaving
        // index 6, and the infotron at (3,1) beyond it is not reached.
        d.key(ACTION, true);
        d.hold(RIGHT, 100);
        d.key(ACTION, false);
        d.frames(400);
        assertEquals(6, d.murphy());
        assertEquals(0, d.tile(2, 1));
        assertEquals(4, d.tile(3, 1));
    }

    @Test
    public void portsLetMurphyThroughOneWayIntoSpaceAndSpecialPortsSetGravity() {
        // The '>' port at (2,1) takes Murphy from index 8 to the space at (3,1), index 10, and
        // going back left he stays put.
        d.load("#######",
               "#M> . #",
               "#######");
        d.hold(RIGHT, 100);
        d.frames(200);
        assertEquals(10, d.murphy());
        d.hold(LEFT, 300);
        assertEquals(10, d.murphy());

        d.load("#####",
               "#M>.#",
               "#####");
        // Here the port leads onto base, so Murphy stays at index 6.
        d.hold(RIGHT, 300);
        assertEquals(6, d.murphy());

        // a special port with no record in the level still lets Murphy through
        GameState g = d.load("######",
                             "#M}  #",
                             "######");
        assertTrue(g.getSprite(2, 1).isSpecialPort());
        d.hold(RIGHT, 100);
        d.frames(200);
        assertEquals(9, d.murphy());

        g = d.load("######",
                   "#M}  #",
                   "######");
        // Bytes 0 and 16, read big-endian, give 16, which is twice index 8, the port at (2,1) on
        // this 6-wide board. With the remaining bytes zero, passing through the port turns off the
        // gravity that was just set on.
        d.level.addSpecialPort(0, new byte[] {0, 2 * 8, 0, 0, 0, 0});
        g.setGravityOn(true);
        d.hold(RIGHT, 100);
        d.frames(200);
        assertEquals(9, d.murphy());
        assertFalse(g.isGravityOn());
    }

    @Test
    public void explosionsDestroyWhatIsNotHardwareAndSetOffDisks() {
        // The 'O' at (1,1) is exploding at (1,2) within 300 ms. Afterwards (1,3) and the yellow
        // disk at (2,3) are gone, while the base at (4,3) and the hardware at (0,3) remain.
        d.load("########",
               "#O    M#",
               "#      #",
               "#cY.. .#",
               "########");
        d.frames(300);
        assertTrue(d.state().getSprite(1, 2).isExploding());
        d.frames(2000);
        assertEquals(0, d.tile(1, 3));
        assertEquals(0, d.tile(2, 3));
        // the yellow disk went off too, and took the base beside it
        assertEquals(0, d.tile(3, 3));
        assertEquals(2, d.tile(4, 3));
        assertEquals(6, d.tile(0, 3));
    }

    @Test
    public void theTerminalSetsOffYellowDisksAndElectronsLeaveInfotrons() {
        // Pushing right against the terminal at (2,1) sets off the yellow disk at (4,1). The
        // electron at (4,2) dies, leaving infotrons at (4,2), (3,1) and (5,1), while the hardware
        // at (3,2) stays type 6.
        d.load("#######",
               "#MT Y #",
               "####e##",
               "#######");
        d.hold(RIGHT, 200);
        d.frames(2500);
        assertEquals(1, Globals.electronsKilled);
        assertEquals(4, d.tile(4, 2));
        assertEquals(4, d.tile(3, 1));
        assertEquals(4, d.tile(5, 1));
        assertEquals(6, d.tile(3, 2));
    }

    @Test
    public void anArmedRedDiskExplodesAfterItsFuse() {
        GameState g = d.load("########",
                             "#MR    #",
                             "########");
        // Murphy steps onto the red disk at (2,1) and picks it up. Holding action reaches the
        // worried state by 1100 ms and places the disk by 2100 ms, which empties the count.
        d.hold(RIGHT, 100);
        d.frames(200);
        d.key(ACTION, true);
        d.frames(1100);
        assertEquals(SpriteTypePlayer.PLAYER_STATE_WORRIED, g.getPlayer().getStateId());
        d.frames(1000);
        assertEquals(SpriteTypePlayer.PLAYER_STATE_RED_DISK, g.getPlayer().getStateId());
        assertEquals(0, g.getRedDiskCount());
        d.key(ACTION, false);
        d.frames(150);
        // walking away leaves the disk behind
        d.hold(RIGHT, 500);
        assertEquals(20, d.tile(2, 1));
        d.frames(2000);
        assertTrue(d.state().getSprite(2, 1).isExploding());
        assertFalse(g.getPlayer().isExploding());

        // On this board Murphy picks up the disk and holds action until it is placed. He never
        // moves off afterwards, so he is caught in the blast.
        g = d.load("#####",
                   "#MR #",
                   "#####");
        d.hold(RIGHT, 300);
        d.hold(ACTION, 2100);
        d.frames(2100);
        assertTrue(g.getPlayer().isExploding());
    }

    @Test
    public void enemiesFollowTheWallOnTheirLeftAndKillMurphy() {
        // The snik snak starts at (1,1), index 10 on a 9-wide board, with a 3-wide block of
        // hardware below row 1. Murphy at (7,1) is walled off by the '#' at (6,1).
        d.load("#########",
               "#S    #M#",
               "# ### ###",
               "#     ###",
               "#########");
        List<Integer> path = new ArrayList<Integer>();
        // Every 100 ms, for at most 60 steps or until nine cells are recorded, the index of each
        // type 17 sprite is added when it differs from the last one recorded. This gives the cells
        // the enemy passes through, in order.
        for (int t = 0; t < 60 && path.size() < 9; t++) {
            d.frames(100);
            for (int i = 0; i < d.state().getNumSprites(); i++)
                if (d.state().getSprite(i).getMySpriteType().getTypeId() == 17 && (path.isEmpty() || path.get(path.size() - 1) != i))
                    path.add(i);
        }
        // clockwise round the block: along the top, down the right side, back along the bottom
        assertEquals("[10, 11, 12, 13, 14, 23, 32, 31, 30]", path.toString());

        // Nothing stands between the snik snak and Murphy here, so within a second Murphy is
        // exploding.
        GameState g = d.load("#####",
                             "#S M#",
                             "#####");
        d.frames(1000);
        assertTrue(g.getPlayer().isExploding());
    }

    @Test
    public void aZonkFallingOnAnEnemyBlowsItUpAndElectronsLeaveInfotrons() {
        // The zonk at (2,1) falls through (2,2) onto the enemy at (2,3). Murphy is kept apart on
        // row 5, walled in.
        String[] pit = {"######",
                        "##Z###",
                        "## ###",
                        "##S###",
                        "######",
                        "#M####"};
        d.load(pit);
        d.frames(1500);
        assertEquals(1, Globals.snikSnaksKilled);
        assertEquals(0, d.tile(2, 3));

        // The same pit with an electron leaves infotrons at both the enemy's cell (2,3) and the
        // zonk's cell (2,2).
        pit[3] = "##e###";
        d.load(pit);
        d.frames(1500);
        assertEquals(1, Globals.electronsKilled);
        assertEquals(4, d.tile(2, 3));
        assertEquals(4, d.tile(2, 2));
    }

    @Test
    public void bugsKillOnlyWhileZapping() {
        // After 2100 ms of waiting, Murphy steps onto the bug at (2,1) and survives. He is at
        // index 8, and the cell now holds type 3, Murphy's own.
        GameState g = d.load("######",
                             "#MB  #",
                             "######");
        d.frames(2100);
        d.hold(RIGHT, 100);
        d.frames(300);
        assertEquals(8, d.murphy());
        assertFalse(g.getPlayer().isExploding());
        assertEquals(3, d.tile(2, 1));
    }
}
