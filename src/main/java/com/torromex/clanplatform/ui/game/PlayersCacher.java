package com.torromex.clanplatform.ui.game;

import com.badlogic.gdx.utils.LongArray;
import com.badlogic.gdx.utils.LongMap;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Cacher for player profiles.
 */
class PlayersCacher {
    /**
     * Cache for player profiles.
     */
    private LongMap<SoftReference<PlayerProfileCache>> cache = new LongMap<>();

    /**
     * Time of cache validity in milliseconds
     */
    private static final long CACHE_VALID_TIME = 1000 * 60 * 5;

    private IGameAdapter gameAdapter;

    PlayersCacher(IGameAdapter gameAdapter) {
        this.gameAdapter = gameAdapter;
    }

    /**
     * Always returns a non-null entry. A new one is created and stored when the id is absent or
     * the soft reference was cleared by the GC, so memory pressure can silently drop cached
     * profiles.
     */
    private PlayerProfileCache getProfileCache(long playerId) {
        SoftReference<PlayerProfileCache> profileCacheRef = cache.get(playerId);
        PlayerProfileCache result = null;
        if (profileCacheRef != null) {
            result = profileCacheRef.get();
        }

        if (result == null) {
            result = new PlayerProfileCache(CACHE_VALID_TIME);
            SoftReference<PlayerProfileCache> cacheReference = new SoftReference<>(result);
            cache.put(playerId, cacheReference);
        }

        return result;
    }

    private void onPlayerLoaded(PlayerProfile profile, PlayerProfileCache profileCache) {
        profileCache.setData(profile, System.currentTimeMillis());
    }

    private void onPlayerLoadingFailed(PlayerProfileCache profileCache) {
        profileCache.onLoadFailed();
    }

    private void startLoadPlayer(long playerId, PlayerProfileCache profileCache) {
        // The callbacks capture this exact cache object rather than looking it up again. The
        // result therefore lands there even if invalidate has removed the entry meanwhile.
        gameAdapter.getPlayerProfileById(
                playerId,
                profile -> onPlayerLoaded(profile, profileCache),
                () -> onPlayerLoadingFailed(profileCache)
        );
    }

    /**
     * Get the player profile with id playerId. Needed profile will be retrieved from cache or will be loaded through server.
     * @param playerId Id of retrieved player.
     * @param onSuccess Callback invoked when when the profile is successfully received.
     * @param onFailed Callback invoked when load failed.
     */
    void getPlayerProfile(long playerId, Action<PlayerProfile> onSuccess, Runnable onFailed) {
        PlayerProfileCache profileCache = getProfileCache(playerId);
        long now = System.currentTimeMillis();

        if (profileCache.isCacheValid(now)) {
            // Cache is valid, no need to load
            DelegateHelper.invoke(onSuccess, profileCache.getPlayer());
        } else {
            profileCache.reset();
            profileCache.addCallback(new PlayerProfileCache.LoadingCallback(onSuccess, onFailed));
            // Only the first caller during a pending load sends a request. Later callers for the
            // same id just queue their callbacks.
            if (!profileCache.isOnLoading()) {
                profileCache.setLoadingActive();
                startLoadPlayer(playerId, profileCache);
            }
        }
    }

    /**
     * Get the player profiles with ids playerIds. Needed profiles will be retrieved from cache or will be loaded through server.
     * @param playerIds Ids of retrieved players.
     * @param onSuccess Callback invoked when when all the profiles are successfully received.
     * @param onFailed Callback invoked when load failed.
     */
    void getPlayerProfiles(long playerIds[], Action<List<PlayerProfile>> onSuccess, Runnable onFailed) {
        LongArray playersToLoad = new LongArray(playerIds.length);
        List<PlayerProfile> result = new ArrayList<>(playerIds.length);
        long now = System.currentTimeMillis();

        // Checking all the profiles in cache
        for (int i = 0; i < playerIds.length; i++) {
            PlayerProfileCache profileCache = getProfileCache(playerIds[i]);

            if (profileCache.isCacheValid(now)) {
                // Cache is valid, no need to load
                result.add(profileCache.getPlayer());
            } else {
                profileCache.reset();
                // Marking the entry as loading makes a concurrent getPlayerProfile for this id
                // skip sending its own request.
                profileCache.setLoadingActive();
                playersToLoad.add(playerIds[i]);
            }
        }

        // An empty id array succeeds at once with an empty list and makes no server call.
        if (playersToLoad.size != 0) {
            // If we found not cached profile, load it from server.
            gameAdapter.getPlayerProfilesByIds(
                    playersToLoad.toArray(),
                    loadedResult -> {
                        long loadFinishTime = System.currentTimeMillis();
                        // Add all loaded profiles into cache and result.
                        for (PlayerProfile player : loadedResult) {
                            // Entries are found by the id in the returned profile, not by the
                            // requested id. A collected entry is recreated here.
                            getProfileCache(player.id).setData(player, loadFinishTime);
                            playersToLoad.removeValue(player.id);
                        }
                        // Ids the server did not return must not stay in the loading state.
                        for (int i = 0; i < playersToLoad.size; i++) {
                            getProfileCache(playersToLoad.get(i)).onLoadFailed();
                        }
                        // Cached profiles come first, followed by loaded ones in server order, so
                        // the list does not follow playerIds order.
                        result.addAll(loadedResult);
                        DelegateHelper.invoke(onSuccess, result);
                    },
                    () -> {
                        for (int i = 0; i < playersToLoad.size; i++) {
                            getProfileCache(playersToLoad.get(i)).onLoadFailed();
                        }
                        if (onFailed != null) {
                            onFailed.run();
                        }
                    }
            );
        } else {
            DelegateHelper.invoke(onSuccess, result);
        }
    }

    /**
     * The next request for this id creates a fresh entry and loads again.
     */
    void invalidate(long userId) {
        cache.remove(userId);
    }
}
