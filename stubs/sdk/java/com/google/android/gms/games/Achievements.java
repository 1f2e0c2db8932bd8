// Stand-in for Google Play services' Achievements (com.google.android.gms.games): records the
// achievements unlocked.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Achievements {
    /** Action of the intent for the achievements screen; no activity on the device answers it. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Set<String> unlocked = new LinkedHashSet<>();

    Achievements() {
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.checkConnected(client);
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public void unlock(GoogleApiClient client, String achievementId) {
        Games.checkConnected(client);
        synchronized (unlocked) {
            unlocked.add(achievementId);
        }
    }

    /** The ids unlocked so far, in the order first unlocked. */
    public Set<String> getUnlocked() {
        synchronized (unlocked) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(unlocked));
        }
    }
}
