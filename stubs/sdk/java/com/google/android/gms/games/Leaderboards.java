// Stand-in for Google Play services' Leaderboards (com.google.android.gms.games): records the scores
// submitted to each leaderboard.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards {
    /** Action of the intent for a leaderboard screen; no activity on the device answers it. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final Map<String, List<Long>> scores = new HashMap<>();

    Leaderboards() {
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Games.checkConnected(client);
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Games.checkConnected(client);
        synchronized (scores) {
            List<Long> submitted = scores.get(leaderboardId);
            if (submitted == null) {
                submitted = new ArrayList<>();
                scores.put(leaderboardId, submitted);
            }
            submitted.add(score);
        }
    }

    /** The scores submitted to the leaderboard, in order; empty when none. */
    public List<Long> getSubmittedScores(String leaderboardId) {
        synchronized (scores) {
            List<Long> submitted = scores.get(leaderboardId);
            return submitted == null ? new ArrayList<Long>() : new ArrayList<>(submitted);
        }
    }
}
