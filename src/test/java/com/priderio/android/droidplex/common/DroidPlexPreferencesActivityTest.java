/*
 * Checks that values set on the settings screen reach Globals, the engine and the start screen
 * when a game is next opened, and that a new zoom on a denser screen rebuilds the tile bitmaps at
 * the new size.
 */
package com.priderio.android.droidplex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;

import com.priderio.vrengine.VRESprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DroidPlexPreferencesActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void settingsChosenThereReachTheGameAndTheStartScreen() {
        DroidPlexStartActivity menu = DroidPlexStartActivityTest.start();
        menu.findViewById(R.id.btnSettings).performClick();
        DroidPlexPreferencesActivity settings = Robolectric.buildActivity(DroidPlexPreferencesActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        // The zoom is stored as a string, which the game screen parses with Integer.parseInt.
        ListPreference zoom = (ListPreference) settings.findPreference("zoom_level_2");
        assertTrue(Arrays.asList(zoom.getEntryValues()).contains("100"));
        // Setting the preferences here writes them to the default shared preferences that the next
        // GameDriver reads.
        zoom.setValue("150");
        ((CheckBoxPreference) settings.findPreference("touch_controls")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("reduce_timeshift")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("google_play_services")).setChecked(false);

        GameDriver d = new GameDriver(1, 480, 800);
        // At the default 160 dpi a 150 percent zoom gives 48 pixel tiles, and tile 1 of the tile
        // map is built at that width.
        assertEquals(160, Globals.getSystem(d.activity).getXDpi());
        assertEquals(48, Globals.getZoomedTileSize());
        assertEquals(48, Globals.getTileMap()[1].getWidth());
        assertNull(GameDriver.field(d.game, "keysRects"));
        // The reduce_timeshift setting is carried through to the static
        // VRESprite.REDUCE_TIMEWARPING.
        assertTrue(VRESprite.REDUCE_TIMEWARPING);

        // the start screen that the driver opened came up with game services off
        assertEquals(View.GONE, d.menu.findViewById(R.id.btnLeaderboards).getVisibility());
        assertEquals(View.GONE, d.menu.findViewById(R.id.lblPlayServices).getVisibility());
        assertFalse(Globals.m_googleApiClient.isConnected());
    }

    /**
     * xhdpi doubles the density, so the default zoom gives 64 pixel tiles, and zoom 200 doubles
     * them again to 128.
     */
    @Config(qualifiers = "xhdpi")
    @Test
    public void aNewZoomOnADenseScreenRebuildsTheTiles() {
        new GameDriver(1, 480, 800);
        assertEquals(64, Globals.getZoomedTileSize());
        DroidPlexStartActivityTest.prefs().edit().putString("zoom_level_2", "200").commit();
        new GameDriver(1, 480, 800);
        assertEquals(128, Globals.getZoomedTileSize());
        assertEquals(128, Globals.getTileMap()[1].getWidth());
    }
}
