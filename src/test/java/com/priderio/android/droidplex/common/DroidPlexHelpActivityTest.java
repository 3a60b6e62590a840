/*
 * Checks that the start screen's Help button starts DroidPlexHelpActivity and that its screen
 * shows the help text. The started intent is taken from the start screen's shadow and built into a
 * running activity; the text is read from the first child of the first view under the content
 * frame, and four phrases from it are checked.
 */
package com.priderio.android.droidplex.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DroidPlexHelpActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void theHelpButtonOpensTheHelpText() {
        DroidPlexStartActivity menu = DroidPlexStartActivityTest.start();
        menu.findViewById(R.id.btnHelp).performClick();
        DroidPlexHelpActivity help = Robolectric.buildActivity(DroidPlexHelpActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        String text = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(text.contains("walk into it"));
        assertTrue(text.contains("Hold the action key and press a direction"));
        assertTrue(text.contains("Red disks"));
        assertTrue(text.contains("Snik snaks"));
    }
}
