/*
 * Gets the launch intent from the package manager, so the class built is whichever activity the
 * manifest marks for launch, and idles the main looper so work posted while starting has run. Each
 * level row is printed with its number, name, time and a state found from the number's text
 * colour, followed by the visible buttons and the name of the badge drawable.
 */
package com.priderio.android.droidplex.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program in Robolectric as its host would: the launcher activity named by the
 * manifest, taken to resumed, then prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DroidPlexLauncher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(android.R.id.list);
        LevelListAdapter adapter = (LevelListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            int colour = ((TextView) row.findViewById(R.id.level_num)).getCurrentTextColor();
            // A colour equal to neither the completed nor the incomplete colour of the adapter
            // counts as locked.
            String state = colour == adapter.completedColour ? "completed" : colour == adapter.incompleteColour ? "open" : "locked";
            System.out.println(text(row, R.id.level_num) + "  " + text(row, R.id.level_name) + "  " + text(row, R.id.level_time) + "  (" + state + ")");
        }
        int[] buttons = {R.id.btnSettings, R.id.btnHelp, R.id.btnAchievements, R.id.btnLeaderboards, R.id.lblPlayServices, R.id.btnOptions};
        StringBuilder shown = new StringBuilder("Buttons:");
        for (int id : buttons) {
            View b = activity.findViewById(id);
            // Buttons not VISIBLE are left out; text views print their text, other views such as
            // image buttons their content description.
            if (b.getVisibility() == View.VISIBLE)
                shown.append(" [").append(b instanceof TextView ? ((TextView) b).getText() : b.getContentDescription()).append(']');
        }
        System.out.println(shown);
        ImageView badge = activity.findViewById(R.id.lblPlayServices);
        // The resource id the drawable was loaded from is turned back into its entry name, such as
        // ic_play_games_badge_green.
        System.out.println("Badge: " + context.getResources().getResourceEntryName(shadowOf(badge.getDrawable()).getCreatedFromResId()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
