package com.priderio.android.droidplex.common;

import com.google.android.gms.games.Games;
import com.priderio.vrengine.VRESprite;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Clears the process-wide state that Globals and the game-services stand-in keep between tests. */
final class TestSupport {
    static void resetStatics() throws Exception {
        for (Field f : Globals.class.getDeclaredFields()) {
            // Final statics are skipped, because Field.set throws on a static final field even
            // after setAccessible.
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
                continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            f.set(null, t == boolean.class ? Boolean.FALSE : t == int.class ? (Object) 0 : null);
        }
        Globals.setShowTouchControls(true);
        Globals.setShowTouchAction(true);
        Globals.setShowTips(true);
        Globals.setPlayServicesEnabled(true);
        VRESprite.REDUCE_TIMEWARPING = false;
        clearGameServices();
    }

    /** Forgets what the game-services stand-in has received. */
    static void clearGameServices() {
        Games.Leaderboards.scores.clear();
        Games.Achievements.steps.clear();
        Games.Achievements.unlocked.clear();
        Games.Events.counts.clear();
    }

    private TestSupport() {
    }
}
