package com.priderio.vrengine.android;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.priderio.android.droidplex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The GL backend builds its surface, whose canvas is both the system's canvas and the renderer,
 * and its sound pool.
 */
@RunWith(RobolectricTestRunner.class)
public class VREDroidGLSystemTest {
    @Test
    public void theGlSystemIsJoinedToItsSurfaceAndCanvas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VREDroidGLSystem system = new VREDroidGLSystem(activity);
        // The view and canvas exist only after this call.
        system.initialise();
        VREDroidGLSurface surface = (VREDroidGLSurface) system.getView();
        assertSame(surface.getCanvas(), system.getCanvas());
        assertTrue(system.includesThread());
        system.onPause();
        system.onResume();
        // its sounds play and are released as the software system's are
        system.playSound(system.registerSound(R.raw.silent), 50, false);
        // Releases the sound pool along with the rest.
        system.destroy();
    }
}
