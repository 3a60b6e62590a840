/*
 * Tests the start screen: the level list and the defaults written on first start, connecting to
 * game services and the one-time sync of stored times, hiding the services' controls when they are
 * off, what each button, menu item and long press starts, and tapping a normal or a trial level.
 * The helpers build the screen and idle the main looper, read the default preferences, press a
 * button on the latest alert dialog and fetch one cell of a list row.
 */
package com.priderio.android.droidplex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DroidPlexStartActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    static DroidPlexStartActivity start() {
        // Idling runs the work the activity posted to the main looper during setup before the test
        // looks at the screen.
        DroidPlexStartActivity a = Robolectric.buildActivity(DroidPlexStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView cell(ListView lv, int position, int id) {
        return (TextView) lv.getAdapter().getView(position, null, lv).findViewById(id);
    }

    @Test
    public void listsTheLevelFileAndWritesDefaultsOnFirstStart() {
        DroidPlexStartActivity a = start();
        ListView lv = a.getListView();

        // The level file holds eight levels; a level with no time shows --:--, and the last row is
        // shown as Trial in 0xFF2828FF.
        assertEquals(8, lv.getAdapter().getCount());
        assertEquals("001", cell(lv, 0, R.id.level_num).getText().toString());
        assertEquals("-------WARM UP---------", cell(lv, 0, R.id.level_name).getText().toString());
        assertEquals("--:--", cell(lv, 0, R.id.level_time).getText().toString());
        assertEquals(0xFFFFC800, cell(lv, 0, R.id.level_name).getCurrentTextColor());
        assertEquals("Trial", cell(lv, 7, R.id.level_time).getText().toString());
        assertEquals(0xFF2828FF, cell(lv, 7, R.id.level_time).getCurrentTextColor());
        for (int id : new int[] {R.id.btnSettings, R.id.btnHelp, R.id.btnAchievements, R.id.btnLeaderboards, R.id.lblPlayServices})
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());

        // These are the defaults the start screen writes on first start and the game screen falls
        // back to.
        SharedPreferences sp = prefs();
        assertEquals("100", sp.getString("zoom_level_2", null));
        assertEquals(KeyEvent.KEYCODE_SPACE, sp.getInt("key_action", 0));
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, sp.getInt("key_left", 0));
        assertTrue(sp.getBoolean("touch_controls", false));
        assertTrue(sp.getBoolean("google_play_services", false));
    }

    /**
     * A best time of 42 stored for level 2 before the first start is sent on connecting as 42000,
     * and scores_sync is then set to yes.
     */
    @Test
    public void connectingSwitchesTheBadgeAndSyncsStoredTimesOnce() {
        Globals.getHighScores(RuntimeEnvironment.getApplication()).setBestTime(0, 0, 2, 42);
        assertTrue(Games.Leaderboards.scores.isEmpty());

        DroidPlexStartActivity a = start();

        ImageButton badge = a.findViewById(R.id.lblPlayServices);
        assertEquals(R.drawable.ic_play_games_badge_green, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals("yes", Globals.getHighScores(a).getValue("scores_sync", ""));
        assertEquals(Arrays.asList(42000L), Games.Leaderboards.scores.get(Globals.leaderboard(2)));
        assertEquals(Arrays.asList(1L, 1L), Games.Leaderboards.scores.get(Globals.leaderboard(0)));

        // A second start finds scores_sync set and sends the stored time no more, so the level-2
        // leaderboard still holds one score.
        start();
        assertEquals(1, Games.Leaderboards.scores.get(Globals.leaderboard(2)).size());
    }

    /**
     * With game services off the achievements, leaderboards and badge controls are gone and the
     * popup keeps only its other items.
     */
    @Test
    public void gameServicesOffHidesTheirButtonsAndMenuItems() {
        prefs().edit().putString("zoom_level_2", "100").putBoolean("google_play_services", false).commit();
        DroidPlexStartActivity a = start();

        for (int id : new int[] {R.id.btnAchievements, R.id.btnLeaderboards, R.id.lblPlayServices})
            assertEquals(View.GONE, a.findViewById(id).getVisibility());

        a.findViewById(R.id.btnOptions).performClick();
        Menu popup = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(popup.findItem(R.id.preferences).isVisible());
        assertFalse(popup.findItem(R.id.leaderboards).isVisible());
        assertFalse(popup.findItem(R.id.achievements).isVisible());

        // The options menu item still exists, but with services off it shows an error dialog and
        // starts nothing.
        shadowOf(a).clickMenuItem(R.id.leaderboards);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Unable to connect to Google Play Game Services", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void buttonsMenusAndLongPressOpenWhatTheyName() {
        DroidPlexStartActivity a = start();

        a.findViewById(R.id.btnLeaderboards).performClick();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.btnAchievements).performClick();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(a).getNextStartedActivity().getAction());

        ListView lv = a.getListView();
        // A long press on row 2 opens the leaderboard of level 3, the row position plus one, with
        // time span 2.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        Intent board = shadowOf(a).getNextStartedActivity();
        assertEquals(Globals.leaderboard(3), board.getStringExtra("leaderboard"));
        assertEquals(2, board.getIntExtra("timeSpan", -1));

        a.findViewById(R.id.btnSettings).performClick();
        assertEquals(DroidPlexPreferencesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btnHelp).performClick();
        assertEquals(DroidPlexHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        shadowOf(a).clickMenuItem(R.id.preferences);
        assertEquals(DroidPlexPreferencesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.help);
        assertEquals(DroidPlexHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.achievements);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(a).getNextStartedActivity().getAction());

        a.findViewById(R.id.btnOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.preferences));
        assertEquals(DroidPlexPreferencesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.help));
        assertEquals(DroidPlexHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.leaderboards));
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(a).getNextStartedActivity().getAction());
    }

    /**
     * Row 0 starts level 1 with no trial limit; row 7, the trial level, sets level 8 and 60
     * seconds but waits on a dialog.
     */
    @Test
    public void tappingALevelStartsItOrOffersTheTrial() {
        DroidPlexStartActivity a = start();
        ListView lv = a.getListView();

        lv.performItemClick(null, 0, 0);
        assertEquals(DroidPlexGameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Globals.getCurrentLevel());
        assertEquals(0, Globals.trialSeconds);

        lv.performItemClick(null, 7, 7);
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Trial level", shadowOf(dialog).getTitle().toString());
        assertEquals(8, Globals.getCurrentLevel());
        assertEquals(60, Globals.trialSeconds);

        // The neutral button opens the full-version address, the negative one starts nothing, and
        // the positive one starts the game.
        click(DialogInterface.BUTTON_NEUTRAL);
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, full.getAction());
        assertEquals(a.getString(R.string.getfullurl), full.getDataString());

        lv.performItemClick(null, 7, 7);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());

        lv.performItemClick(null, 7, 7);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DroidPlexGameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
