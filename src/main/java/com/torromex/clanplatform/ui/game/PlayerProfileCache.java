/*
 * Holds one player's profile, the time it was stored, and the callbacks waiting on a load. A
 * loader marks the load active, registers callbacks, then calls setData or onLoadFailed. Both
 * clear the flag, notify every registered callback and drop them all. isCacheValid judges
 * freshness by comparing a time supplied by the caller with the stored time.
 */
package com.torromex.clanplatform.ui.game;

import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.util.HashSet;
import java.util.Set;

class PlayerProfileCache {
    static class LoadingCallback {
        final Action<PlayerProfile> onSuccess;
        final Runnable onError;

        LoadingCallback(Action<PlayerProfile> onSuccess, Runnable onError) {
            this.onSuccess = onSuccess;
            this.onError = onError;
        }
    }

    /**
     * LoadingCallback does not override equals, so the set compares by identity: each object is
     * stored once, and addCallback rejects null and returns false for a repeat.
     */
    private Set<LoadingCallback> callbacks = new HashSet<>();
    private PlayerProfile player;
    private boolean onLoading;
    private long cacheTime;
    private long validTime;

    PlayerProfileCache(long validTime) {
        this.validTime = validTime;
    }

    private void notifyAboutError() {
        for (LoadingCallback callback : callbacks) {
            DelegateHelper.run(callback.onError);
        }
        callbacks.clear();
    }

    private void notifyAboutSuccess() {
        for (LoadingCallback callback : callbacks) {
            DelegateHelper.invoke(callback.onSuccess, player);
        }
        callbacks.clear();
    }

    private void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    boolean addCallback(LoadingCallback callback) {
        return callback != null && callbacks.add(callback);
    }

    PlayerProfile getPlayer() {
        return player;
    }

    boolean isCacheValid(long newCacheTime) {
        long diff = newCacheTime - cacheTime;
        // Valid only with a profile, a non-negative stored time, and a new time strictly after it
        // and at most validTime later. For example, stored at 1000 with validTime 120000, the time
        // 121000 is valid, while 121001 and 1000 are not.
        return isHasCache() && cacheTime >= 0 && 0 < diff && diff <= validTime;
    }

    boolean isHasCache() {
        return player != null;
    }

    boolean isOnLoading() {
        return onLoading;
    }

    void onLoadFailed() {
        setOnLoading(false);
        notifyAboutError();
    }

    boolean removeCallback(LoadingCallback callback) {
        return callbacks.remove(callback);
    }

    void reset() {
        player = null;
        // -1 makes isCacheValid fail until setData stores a new time.
        cacheTime = -1;
    }

    void setData(PlayerProfile profile, long time) {
        this.player = profile;
        this.cacheTime = time;

        // The profile is stored before the callbacks run, so each onSuccess receives it.
        setOnLoading(false);
        notifyAboutSuccess();
    }

    void setLoadingActive() {
        setOnLoading(true);
    }
}
