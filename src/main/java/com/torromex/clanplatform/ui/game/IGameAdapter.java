package com.torromex.clanplatform.ui.game;

import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.model.entities.Resource;
import com.torromex.utils.delegates.Action;

import java.math.BigDecimal;
import java.util.List;

import rx.Observable;

/**
 * Interface for callback delegates which changes game data and game ui.
 */

public interface IGameAdapter {
    /**
     * Creating resources for clanSystem.
     *
     * @return List of Resources displayed in application
     */
    List<Resource> createResourceList();

    /**
     * add positive amount of coins to player's account
     *
     * @param amount an amount of coins which will be added to player
     */
    void addCoins(BigDecimal amount, Runnable onSuccess, Runnable onError);

    /**
     * add positive amount of crystalss to player's account
     *
     * @param amount an amount of crystals which will be added to player
     */
    void addCrystals(BigDecimal amount, Runnable onSuccess, Runnable onError);

    /**
     * add positive amount of resource to player's account
     *
     * @param resourceID id of resource which will be added
     * @param amount     an amount of resource will be added
     * @return <code>true</code> - if resource was added. <code>false</code> otherwise.
     */
    boolean addResource(long resourceID, BigDecimal amount);

    /**
     * @return current amount of player's crystals
     */
    BigDecimal getCrystals();

    /**
     * @return current player profile
     */
    PlayerProfile getCurrentPlayer();

    /**
     * @param resourceID id of resource
     * @return current amount of resource with resourceID in player's account
     */
    BigDecimal getRequestingAmountOfResource(long resourceID);

    /**
     * @param resourceID id of resource
     * @return <code>true</code> - if resource is available / <code>false</code> otherwise
     */
    boolean isResourceAvailable(long resourceID);

    /**
     * @param resource resource
     * @return <code>true</code> - if resource is available / <code>false</code> otherwise
     */
    boolean isResourceAvailable(Resource resource);

    /**
     * save all cached user data (score, resource...)
     */
    void saveState();

    /**
     * show neutral notification with message
     *
     * @param message message which will be shown
     */
    void showNeutralNotification(String message);

    /**
     * show positive notification with message
     *
     * @param message message which will be shown
     */
    void showPositiveNotification(String message);

    /**
     * show negative notification with message
     *
     * @param message message which will be shown
     */
    void showNegativeNotification(String message);

    /**
     * subtract the amount of coins from player's account
     *
     * @param amount an amount of coins which will be subtracted from player
     */
    void spendCoins(BigDecimal amount, Runnable onSuccess, Runnable onError);

    /**
     * subtract the amount of crystals from player's account
     *
     * @param amount an amount of crystals which will be subtracted from player
     */
    void spendCrystals(BigDecimal amount, Runnable onSuccess, Runnable onError);

    /**
     * subtract amount of resource from player's account
     *
     * @param resourceID id of resource which will be subtracted
     * @param amount     an amount of resource which will be subtracted from player
     */
    void spendResource(long resourceID, BigDecimal amount, Runnable onSuccess, Runnable onError);

    /**
     * check if some amount of resource can be spended by player
     *
     * @param resourceID id of resource
     * @param amount     an amount of resource which will be checked
     * @return <code>true</code> - if resource can be subtracted / <code>false</code> if can't
     */
    boolean canSpendResourceWithAmount(long resourceID, BigDecimal amount);

    /**
     * @return current player score
     */
    BigDecimal getScore();

    /**
     * open alert statistic if game has acceptable statistic screen
     * does nothing if statistic was not added
     */
    void openStatisticAlert();

    /**
     * open alert with game achievements if game has acceptable achievements screen
     * does nothing if achievements was not added
     */
    void openGameAchievementsAlert();

    /**
     * open game screen
     */
    void openGameScreen();


    /**
     * Loads several profiles at once. The result arrives through onResult, and a failed load calls
     * onError. The C-style array parameter is the same type as long[].
     */
    void getPlayerProfilesByIds(long playerProfileIds[], Action<List<PlayerProfile>> onResult, Runnable onError);

    /**
     * Single-profile form of the call above. The profile arrives through onResult, and a failed
     * load calls onError.
     */
    void getPlayerProfileById(long playerProfileId, Action<PlayerProfile> onResult, Runnable onError);

    /**
     * Changes boolean parameter of screen shift with keyboard.
     * Use this to change screen enabling parameter:
     * true - screen shifts up, when keyboard is visible
     * false - nothing changes
     *
     * @param parameter Enabling screen shift option
     */
    void setScreenShiftWithKeyboardParameter(boolean parameter);

    /**
     * Returns < true > if enabled screen moving up when keyboard is visible.
     */
    boolean isScreenShiftWithKeyboardEnabled();

    /**
     * Keyboard height changed event.
     */
    Observable<Float> getKeyboardHeightChangeEvent();
}
