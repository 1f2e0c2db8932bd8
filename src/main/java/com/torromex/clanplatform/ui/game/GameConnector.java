package com.torromex.clanplatform.ui.game;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.model.entities.Resource;
import com.torromex.utils.delegates.Action;

import java.math.BigDecimal;
import java.util.List;

import rx.Observable;

/**
 * Forwards calls to the game adapter, except for resource lookups and profile loads, which go
 * through the caches.
 */
public class GameConnector {
    private IGameAdapter gameAdapter;
    private GameResourceCache resourceCache;
    private PlayersCacher playerCacher;
    private ClanCacher clanCacher;

    public GameConnector(IGameAdapter gameAdapter) {
        this.gameAdapter = gameAdapter;

        // The resource cache reads the adapter's list once, here. Later changes to that list are
        // not reflected.
        resourceCache = new GameResourceCache(gameAdapter);
        playerCacher = new PlayersCacher(gameAdapter);
        // The clan cacher shares this players cache, so clan invalidation affects the same entries
        // that the profile getters read.
        clanCacher = new ClanCacher(playerCacher);
    }

    public void addCoins(BigDecimal amount, Runnable onSuccess, Runnable onError) {
        gameAdapter.addCoins(amount, onSuccess, onError);
    }

    public void addCrystals(BigDecimal amount, Runnable onSuccess, Runnable onError) {
        gameAdapter.addCrystals(amount, onSuccess, onError);
    }

    public boolean addResource(long resourceID, BigDecimal amount) {
        return gameAdapter.addResource(resourceID, amount);
    }

    @Deprecated
    public void openGameScreen() {
        gameAdapter.openGameScreen();
    }

    public BigDecimal getCrystals() {
        return gameAdapter.getCrystals();
    }

    public PlayerProfile getCurrentPlayer() {
        return gameAdapter.getCurrentPlayer();
    }

    public BigDecimal getRequestingAmountOfResource(long resourceID) {
        return gameAdapter.getRequestingAmountOfResource(resourceID);
    }

    /**
     * Returns null for an id that was not in the list at construction.
     */
    public Resource getResourceById(long resourceID) {
        return resourceCache.getResourceById(resourceID);
    }

    /**
     * Returns the cache's own list, so any change made to it is seen by every caller.
     */
    public List<Resource> getResourcesList() {
        return resourceCache.getResourcesList();
    }

    /**
     * Availability is always asked of the adapter directly, never taken from the resource cache.
     */
    public boolean isResourceAvailable(long resourceID) {
        return gameAdapter.isResourceAvailable(resourceID);
    }

    public boolean isResourceAvailable(Resource resource) {
        return gameAdapter.isResourceAvailable(resource);
    }

    /**
     * Maps to the adapter's saveState.
     */
    public void saveCurrentState() {
        gameAdapter.saveState();
    }

    public void showNegativeNotification(String message) {
        gameAdapter.showNegativeNotification(message);
    }

    public void showNeutralNotification(String message) {
        gameAdapter.showNeutralNotification(message);
    }

    public void showPositiveNotification(String message) {
        gameAdapter.showPositiveNotification(message);
    }

    public void spendCoins(BigDecimal amount, Runnable onSuccess, Runnable onError) {
        gameAdapter.spendCoins(amount, onSuccess, onError);
    }

    public void spendCrystals(BigDecimal amount, Runnable onSuccess, Runnable onError) {
        gameAdapter.spendCrystals(amount, onSuccess, onError);
    }

    public void spendResource(long resourceID, BigDecimal amount, Runnable onSuccess, Runnable onError) {
        gameAdapter.spendResource(resourceID, amount, onSuccess, onError);
    }

    public boolean canSpendResourceWithAmount(long resourceId, BigDecimal amount) {
        return gameAdapter.canSpendResourceWithAmount(resourceId, amount);
    }

    public BigDecimal getScore() {
        return gameAdapter.getScore();
    }

    public void openGameAchievementsAlert() {
        gameAdapter.openGameAchievementsAlert();
    }

    public void openStatisticAlert() {
        gameAdapter.openStatisticAlert();
    }

    /**
     * Invalidate all clan profiles for specified clan.
     * @param clan Clan.
     */
    public void invalidateProfilesForClan(Clan clan) {
        clanCacher.invalidateClanProfiles(clan);
    }

    /**
     * Load all player profiles for specified clan.
     * @param clan Clan, which players should be loaded.
     * @param onSuccess Action that called after players loading, with player profiles as a parameter.
     * @param onError Delegate that should be invoked on loading error.
     */
    public void getPlayerProfilesForClan(Clan clan, Action<List<PlayerProfile>> onSuccess, Runnable onError) {
        clanCacher.loadPlayerProfilesForClan(clan, onSuccess, onError);
    }

    /**
     * Loads player profiles through the players cache.
     *
     * @param playerProfileIds User profile ids
     * @param onResult action to call when have result
     * @param onError action to call when error
     */
    public void getPlayerProfilesByIds(long[] playerProfileIds, Action<List<PlayerProfile>> onResult, Runnable onError) {
        // The ids are passed unchanged, including duplicates or an empty array.
        playerCacher.getPlayerProfiles(playerProfileIds, onResult, onError);
    }

    /**
     * Loads a player profile through the players cache.
     *
     * @param playerProfileId User profile id
     * @param onResult action to call when have result
     * @param onError action to call when have error
     */
    public void getPlayerProfileById(long playerProfileId, Action<PlayerProfile> onResult, Runnable onError) {
        playerCacher.getPlayerProfile(playerProfileId, onResult, onError);
    }

    /**
     * Changes boolean parameter of screen shift with keyboard.
     * Use this to change screen enabling parameter:
     * true - screen shifts up, when keyboard is visible
     * false - nothing changes
     *
     * @param parameter Enabling screen shift option
     */
    public void setScreenShiftWithKeyboardParameter(boolean parameter) {
        gameAdapter.setScreenShiftWithKeyboardParameter(parameter);
    }

    /**
     * Returns < true > if enabled screen moving up when keyboard is visible.
     */
    public boolean isScreenShiftWithKeyboardEnabled() {
        return gameAdapter.isScreenShiftWithKeyboardEnabled();
    }

    /**
     * Keyboard height changed event.
     */
    public Observable<Float> getKeyboardHeightChangeEvent() {
        return gameAdapter.getKeyboardHeightChangeEvent();
    }
}
