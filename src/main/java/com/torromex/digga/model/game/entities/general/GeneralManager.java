/*
 * Keeps the player's profile data (server id, nick, push token, social network link) and sends it
 * to the server through the network manager. A server player is created lazily by
 * createPlayerIfNeeded, and saveToServer goes through that creation first whenever no id exists
 * yet. isPlayerCreating blocks overlapping creation requests and makes saveToServer do nothing
 * while one is in flight. Local changes are persisted with CoreManager save before the server
 * update is sent. postInitialize reads the platform's current push token and subscribes for later
 * ones, so every new token flows through updatePushToken.
 */
package com.torromex.digga.model.game.entities.general;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.torromex.digga.model.core.AppStateListener;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.PostInitiable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.digger.ServerDiggerData;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.network.ErrorData;
import com.torromex.digga.model.social.VKSocialWrapper;
import com.torromex.platform.NotificationSystemListener;
import com.torromex.platform.PlatformConnector;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class GeneralManager implements PostInitiable, AppStateListener {
    private static final String LOG_TAG = GeneralManager.class.getSimpleName();

    private GeneralState state;
    /**
     * Handed to subscribeToNotificationSystem in postInitialize, so each token the platform
     * reports goes through updatePushToken.
     */
    private NotificationSystemListener notificationSystemListener = this::updatePushToken;
    /**
     * A BehaviorSubject replays its latest value, so subscribers that arrive after creation still
     * receive the new player id.
     */
    private BehaviorSubject<String> playerIdCreatedEvent = BehaviorSubject.create();
    /**
     * Emits null on every social network change; subscribers only see changes made after they
     * subscribe.
     */
    private PublishSubject<Void> playerSocialNetworkUpdatedEvent = PublishSubject.create();

    /**
     * True from the createPlayer request until either of its callbacks runs.
     */
    private boolean isPlayerCreating;

    public GeneralManager(GeneralState state) {
        // A null state means nothing was loaded, so a fresh default state is used.
        this.state = state == null
                ? new GeneralState()
                : state;
        // vkAllowed is not persisted, so it is recomputed on every construction from whether the
        // localized "LOCALE" string equals "RU".
        this.state.setVkAllowed(Objects.equals(LocalizationManager.get("LOCALE"), "RU"));
        // Counts launches: a loaded counter of 4 becomes 5.
        this.state.setGameStartsCounter(this.state.getGameStartsCounter() + 1);
    }

    private void changeNick(String newNick) {
        state.setPlayerNick(newNick);
    }

    private void saveToServer() {
        // While creation is pending, this call sends nothing; a later saveToServer sends the state
        // instead.
        if(isPlayerCreating) {
            return;
        }

        // With no server id, the update runs only from the creation success callback; the error
        // callback is null, so a creation failure is only logged.
        if (state.getPlayerId() == null) {
            createPlayerIfNeeded(
                    () ->
                            updateServerPlayer(null, null),
                    null);
        } else {
            updateServerPlayer(null, null);
        }
    }

    private void tryToEnablePushes() {
        // Stores a future epoch-millisecond time: a current time of 1000 plus an interval of 500
        // gives 1500.
        state.setCheckPushEnableData(System.currentTimeMillis() +
                GameConfiguration.getInstance().getCheckPushTimeInterval());
    }

    final void updatePushToken(String newToken) {
        // Null or unchanged tokens return early, so repeated reports of the same token cause no
        // save and no server call.
        if (newToken == null || newToken.equals(state.getPushToken())) {
            return;
        }

        state.setPushToken(newToken);
        CoreManager.getInstance().save();

        saveToServer();
    }

    private void updateServerPlayer(Runnable success, Action<ErrorData> failure) {
        // The request body is rebuilt from the current state on every call, so it always carries
        // the latest values.
        Map<String, Object> updateData = new HashMap<>();

        // The social fields are sent only while a network is linked; cur_soc_id always takes the
        // VK id.
        if (state.getNetworkType() != SocialNetworkType.None) {
            updateData.put("cur_network", state.getNetworkType().serverName);
            updateData.put("cur_soc_id", state.getPlayerVkId());
        }

        // Every update also carries a snapshot of the digger taken from the game manager's state.
        updateData.put(
                "digger",
                ServerDiggerData.fromDigger(
                        CoreManager
                                .getInstance()
                                .getGameManager()
                                .getState()
                                .getDigger()));

        CoreManager.getInstance().getNetworkManager().updatePlayer(updateData,
                () -> {
                    Gdx.app.log(LOG_TAG, "Player data updated on server.");
                    DelegateHelper.run(success);
                },
                updatePlayerError -> {
                    Gdx.app.log(LOG_TAG,
                            String.format("Player data server updating failed. " +
                                            "Error id - \"%d\", message - \"%s\"",
                                    updatePlayerError.id,
                                    updatePlayerError.message));
                    DelegateHelper.invoke(failure, updatePlayerError);
                }
        );
    }

    /**
     * With a null wrongName, the dialog is prefilled with the current nick; otherwise it shows the
     * wrong-name title and the rejected text.
     */
    public void changeNicknameRequest(Runnable successAction, Runnable cancelAction,
                                      String wrongName){
        Input.TextInputListener inputListener = new Input.TextInputListener() {
            @Override
            public void input(String text) {
                // Names of 2 to 15 characters inclusive are accepted; a 1- or 16-character name
                // reopens the dialog with that text and also runs cancelAction.
                if (text.length() > 15 || text.length() < 2) {
                    changeNicknameRequest(successAction, cancelAction, text);
                    DelegateHelper.run(cancelAction);
                    return;
                }

                // The nick is saved locally and synced with the server before successAction runs.
                changeNick(text);
                CoreManager.getInstance().save();
                saveToServer();

                DelegateHelper.run(successAction);
            }

            @Override
            public void canceled() {
                DelegateHelper.run(cancelAction);
            }
        };

        if (wrongName == null) {
            Gdx.input.getTextInput(inputListener,
                    LocalizationManager.get("ACTIONSHEET_TEXTFIELD_TITLE"),
                    getState().getPlayerNick(), null);
        } else {
            Gdx.input.getTextInput(inputListener,
                    LocalizationManager.get("ACTIONSHEET_NOTE_WRONG_NAME"),
                    wrongName, null);
        }
    }

    public void createPlayerIfNeeded(Runnable action, Action<ErrorData> error) {
        // When an id already exists, the action runs at once and the error callback is never
        // called.
        if (state.getPlayerId() != null) {
            if (action != null) {
                action.run();
            }
            return;
        }

        // A second call during creation fails at once with id -1; its action is not queued and
        // never runs.
        if (isPlayerCreating) {
            DelegateHelper.invoke(error, new ErrorData(-1, "Player is on creating"));
            return;
        }

        isPlayerCreating = true;
        CoreManager
                .getInstance()
                .getNetworkManager()
                .createPlayer(
                        createPlayerResponse -> {
                            String newPlayerId = createPlayerResponse;

                            state.setPlayerId(newPlayerId);
                            // Any existing nick is replaced by the localized "INITIAL_NICK" text
                            // formatted with the new id.
                            state.setPlayerNick(LocalizationManager
                                    .format("INITIAL_NICK", state.getPlayerId()));

                            Gdx.app.log(LOG_TAG,
                                    String.format("Remote player created. Id is %s",
                                            state.getPlayerId()));

                            CoreManager.getInstance().save();
                            // The flag is cleared before the event and the action run, so a
                            // saveToServer call made from either of them is not skipped.
                            isPlayerCreating = false;

                            playerIdCreatedEvent.onNext(newPlayerId);

                            if (action != null) {
                                action.run();
                            }
                        },
                        createPlayerError -> {
                            // Clearing the flag on failure lets a later call try creation again.
                            isPlayerCreating = false;

                            ErrorData httpError = createPlayerError;
                            Gdx.app.log(LOG_TAG, String.format(Locale.ENGLISH,
                                    "Creating remote player is failed. " +
                                            "Error id - \"%d\", message - \"%s\"",
                                    httpError.id,
                                    httpError.message));

                            DelegateHelper.invoke(error, httpError);
                        }
                );
    }

    public Observable<String> getPlayerIdCreatedEvent() {
        return playerIdCreatedEvent;
    }

    public Observable<Void> getPlayerSocialNetworkUpdatedEvent() {
        return playerSocialNetworkUpdatedEvent;
    }

    public IGeneralState getState() {
        return state;
    }

    /**
     * The friends bonus is updated with an empty list. Only when that succeeds is the network
     * reset to None, but completion runs on both paths.
     */
    public void logoutVK(Runnable completion) {
        CoreManager.
                getInstance()
                .getGameManager()
                .updateBordelloFriendsBonus(
                        new String[]{},
                        () -> {
                            updatePlayerSocialNetwork(SocialNetworkType.None);
                            DelegateHelper.run(completion);
                        },
                        () -> DelegateHelper.run(completion));
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {
        // Every resume sends the state to the server again, creating the player first if needed.
        saveToServer();
    }

    @Override
    public void postInitialize() {
        // An existing token is synced through updatePushToken instead; if that token equals the
        // stored one, it returns early and nothing is sent here.
        boolean updatePushTokenImmediately = true;
        PlatformConnector platformConnector = CoreManager.getInstance().getPlatformConnector();

        if (platformConnector.isNotificationSystemHasToken()) {
            updatePushToken(platformConnector.getNotificationSystemToken());
            updatePushTokenImmediately = false;
        }

        platformConnector.subscribeToNotificationSystem(notificationSystemListener);

        if (updatePushTokenImmediately) {
            saveToServer();
        }
    }

    public void updatePlayerSocialNetwork(SocialNetworkType type){
        // The state is changed, persisted and announced before the server update is sent.
        state.setNetworkType(type);

        if (type == SocialNetworkType.None) {
            // The VK id is cleared so that a stale id is not kept after unlinking.
            state.setPlayerVkId(null);
        }

        if (type == SocialNetworkType.Vk) {
            VKSocialWrapper wrapper =
                    CoreManager
                            .getInstance()
                            .getPlatformConnector()
                            .getVkSocialWrapper();

            // The VK nickname replaces the current nick.
            state.setPlayerNick(wrapper.getVkPlayerNickname());
            state.setPlayerVkId(wrapper.getVkPlayerIdentifier());
        }

        CoreManager.getInstance().save();
        playerSocialNetworkUpdatedEvent.onNext(null);

        saveToServer();
    }
}
