// Stand-in for Google Play games services (not the real library): scores, achievements and
// events are kept in memory and logged, and the intents name what the real screens would show.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    private static final String TAG = "Games";

    public static final class Leaderboards {
        /** Leaderboard id to the scores submitted to it, in order. */
        public static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                    .putExtra("leaderboard", leaderboardId)
                    .putExtra("timeSpan", timeSpan)
                    .putExtra("collection", collection);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!scores.containsKey(leaderboardId))
                scores.put(leaderboardId, new ArrayList<Long>());
            scores.get(leaderboardId).add(score);
            Log.i(TAG, "score " + score + " to " + leaderboardId);
        }
    }

    public static final class Achievements {
        public static final Map<String, Integer> steps = new HashMap<String, Integer>();
        public static final Set<String> unlocked = new HashSet<String>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        /**
         * No achievement totals exist here, so reaching one never adds the id to unlocked. Play
         * games services, by contrast, unlock an incremental achievement when its steps reach the
         * total.
         */
        public static void increment(GoogleApiClient client, String id, int numSteps) {
            Integer old = steps.get(id);
            setSteps(client, id, (old == null ? 0 : old) + numSteps);
        }

        /**
         * Stores the given count even when it is below the current one, whereas Play games
         * services leave a higher count unchanged.
         */
        public static void setSteps(GoogleApiClient client, String id, int numSteps) {
            steps.put(id, numSteps);
            Log.i(TAG, "achievement " + id + " at " + numSteps + " steps");
        }

        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
            Log.i(TAG, "achievement " + id + " unlocked");
        }
    }

    public static final class Events {
        public static final Map<String, Long> counts = new HashMap<String, Long>();

        public static void increment(GoogleApiClient client, String id, int amount) {
            Long old = counts.get(id);
            counts.put(id, (old == null ? 0 : old) + amount);
            Log.i(TAG, "event " + id + " +" + amount);
        }
    }

    private Games() {
    }
}
