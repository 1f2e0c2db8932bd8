/*
 * Builds every game subsystem once from the saved state, keeps them reachable through one static
 * instance, and drives them from the game's lifecycle events. The constructor creates each manager
 * from its slice of the save state and hands that manager's state back to the save manager. It
 * then sorts the managers into tick, app-state, back-press and post-init lists by the interfaces
 * they implement. Nothing in those lists is ticked, notified or saved until start() sets the
 * started flag; pausing saves, resuming re-checks time before restarting, and back presses fall
 * through to the game when no listener takes them. Callers must run initialise() before
 * getInstance(), and start() after that.
 */
package com.torromex.digga.model.core;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.antiCheat.IAppTimer;
import com.torromex.blackbears.BlackbearsGamesManager;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.SqbaHelper;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.ObservableGame;
import com.torromex.digga.controller.music.MetaAudioController;
import com.torromex.digga.model.advertisement.AdvertisementManager;
import com.torromex.digga.model.advertisement.AdvertisementManagerState;
import com.torromex.digga.model.advertisement.UnityAdvertisementModule;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.analytics.AnalyticsManager;
import com.torromex.digga.model.antiCheat.AntiCheatManager;
import com.torromex.digga.model.core.backPress.BackPressManager;
import com.torromex.digga.model.core.backPress.IBackPressManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.core.saving.SaveManager;
import com.torromex.digga.model.core.saving.StateSynchronizer;
import com.torromex.digga.model.crashlytics.CrashlyticsManager;
import com.torromex.digga.model.fortune.FortuneManager;
import com.torromex.digga.model.friends.FriendState;
import com.torromex.digga.model.friends.FriendsManager;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.GameState;
import com.torromex.digga.model.game.entities.general.GeneralManager;
import com.torromex.digga.model.game.entities.general.GeneralState;
import com.torromex.digga.model.gameservices.GameServicesManager;
import com.torromex.digga.model.ingameNotifications.IngameNotificationManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.network.NetworkManager;
import com.torromex.digga.model.notification.NotificationManager;
import com.torromex.digga.model.rating.RatingManager;
import com.torromex.digga.model.rating.RatingState;
import com.torromex.digga.model.shop.ShopManager;
import com.torromex.digga.model.shop.ShopState;
import com.torromex.digga.model.social.VKModuleBaseData;
import com.torromex.digga.model.social.VkCommonData;
import com.torromex.digga.model.tutorial.TutorialManager;
import com.torromex.digga.model.tutorial.TutorialState;
import com.torromex.digitalStar.DigitalStarManager;
import com.torromex.digitalStar.DigitalStarManagerState;
import com.torromex.platform.PlatformConnector;
import com.torromex.referals.ReferalsManager;
import com.torromex.referals.ReferalsState;

import java.util.ArrayList;
import java.util.List;

public class CoreManager {

    private static final String LOG_TAG = CoreManager.class.getSimpleName();
    private static final float MAX_OFFLINE_TIME = 180.0F;

    private PlatformConnector platformConnector;

    private AdvertisementManager advertisementManager;
    private DigitalStarManager digitalStarManager;
    private AntiCheatManager antiCheatManager;
    private CrashlyticsManager crashlyticsManager;
    private FriendsManager friendsManager;
    private NetworkManager networkManager;
    private BackPressManager backPressManager;
    private GeneralManager generalManager;
    private MetaAudioController audioController;

    private ObservableGame observableGame;
    private StateSynchronizer synchronizer;
    private AnalyticsManager analyticsManager;

    private IngameNotificationManager ingameNotificationManager;
    private ReferalsManager referalsManager;

    /**
     * Set at the very start of the constructor, so getInstance() returns this object even to code
     * reached while the constructor is still running, when later fields are still null. It stays
     * null until initialise() runs, and each further initialise() call replaces it.
     */
    private static CoreManager INSTANCE;

    private SaveManager saveManager;
    private GameManager gameManager;
    private ShopManager shopManager;
    private FortuneManager fortuneManager;
    private TutorialManager tutorialManager;
    private RatingManager ratingManager;
    private NotificationManager notificationManager;
    private AlertManager alertManager;
    private GameServicesManager gameServicesManager;

    private AssetManager assetManager;

    /**
     * These lists are filled once in the constructor by detectManagersWithInterface;
     * analyticsManager, audioController and synchronizer are not in the managers array, so they
     * never land in them.
     */
    private List<Tickable> tickableList = new ArrayList<>();
    /**
     * Besides the detected managers, this list also grows and shrinks through addAppStateListener
     * and removeAppStateListener.
     */
    private List<AppStateListener> appStateListenersList = new ArrayList<>();
    private List<BackPressListener> backPressListenersList = new ArrayList<>();
    private List<PostInitiable> postInitiableList = new ArrayList<>();
    /**
     * Gates ticks, saves, pause handling and back-press dispatch. It is cleared while a resume
     * waits for server time, so the game stays frozen until processGameResume sets it again.
     */
    private boolean started;

    private CoreManager(ObservableGame observableGame, final PlatformConnector platformConnector, AssetManager assets) {
        started = false;
        INSTANCE = this;
        this.platformConnector = platformConnector;
        this.observableGame = observableGame;
        this.assetManager = assets;

        BlackbearsGamesManager.initialize(DiggerGame.getBlackbearsGamesUrl(), DiggerGame.getBlackbearsSiteUrl(), ScaleHelper.getScale(), new BlackbearsGamesManager.BlackbearsGamesListener() {
            @Override
            public void openGameRequest(String packageName, String url) {
                CoreManager.this.getPlatformConnector().openApp(packageName, url);
            }

            @Override
            public void openUrlRequest(String url) {
                CoreManager.this.getPlatformConnector().openUrl(url);
            }
        });

        // Handlers are wired before any manager exists, but each checks started (onDispose does
        // nothing). Events before start() therefore never reach the managers, and back presses
        // then go straight to the game's fallback.
        observableGame.getDisposeEventObservable().subscribe(vd -> onDispose(vd));
        observableGame.getPauseEventObservable().subscribe(vd -> onGamePause(vd));
        observableGame.getResumeEvent().subscribe(vd -> onGameResume(vd));
        observableGame.getBackPressEvent().subscribe(vd -> onBackPressed(vd));

        saveManager = new SaveManager();

        // Each manager is built from its part of the loaded save, and its state is then put back
        // into the save manager, so later saves write the object the manager returns from
        // getState() rather than the one that was loaded.
        gameManager = new GameManager(saveManager.getState().getGameState());
        saveManager.setGameState((GameState) gameManager.getState());

        shopManager = new ShopManager(saveManager.getState().getShopState());
        saveManager.setShopState((ShopState) shopManager.getState());

        fortuneManager = new FortuneManager(saveManager.getState().getFortuneState());
        saveManager.setFortuneState(fortuneManager.getState());

        tutorialManager = new TutorialManager(saveManager.getState().getTutorialState());
        saveManager.setTutorialState((TutorialState) tutorialManager.getState());

        ratingManager = new RatingManager(saveManager.getState().getRatingState());
        saveManager.setRatingState((RatingState) ratingManager.getState());

        UnityAdvertisementModule advertiseModule = getPlatformConnector().getAdvertiseModule();
        advertisementManager = new AdvertisementManager(saveManager.getState().getAdvertisementState(), advertiseModule);

        saveManager.setAdvertisementState((AdvertisementManagerState) advertisementManager.getState());

        // The platform connector creates this manager instead of a direct constructor call, with
        // the saved state passed in the same way.
        digitalStarManager = platformConnector.generateDigitalStarManager(saveManager.getState().getDigitalStarState());
        saveManager.setDigitalStarState((DigitalStarManagerState) digitalStarManager.getState());
        crashlyticsManager = new CrashlyticsManager(platformConnector.getCrashlyticsProvider());
        notificationManager = new NotificationManager();
        alertManager = new AlertManager();
        antiCheatManager = new AntiCheatManager();
        // antiCheatManager must already exist here because the friends manager is given its app
        // timer.
        friendsManager = new FriendsManager(saveManager.getState().getFriendState(), antiCheatManager.getAppTimer());
        saveManager.setFriendState((FriendState) friendsManager.getState());
        networkManager = new NetworkManager();
        backPressManager = new BackPressManager();
        generalManager = new GeneralManager(saveManager.getState().getGeneralState());
        saveManager.setGeneralState((GeneralState) generalManager.getState());

        audioController = new MetaAudioController(saveManager.getState().getAudioControllerState(), assets);
        saveManager.setAudioControllerState(audioController.getState());

        gameServicesManager = new GameServicesManager();

        // Used only by save(boolean), to push a successful local save to the server.
        synchronizer = new StateSynchronizer(platformConnector.getSaveStateService(),
                platformConnector.getGameServiceModule());

        analyticsManager = new AnalyticsManager(getPlatformConnector().getYandexMetrica());
        ingameNotificationManager = new IngameNotificationManager();

        String referralsUrl = GameConfiguration.getInstance().getReferralsUrl();
        referalsManager = new ReferalsManager(referralsUrl, saveManager.getState().getReferalsState(), platformConnector.getYandexMetrica());
        saveManager.setReferalsState((ReferalsState) referalsManager.getState());

        // The order of this array fixes the order in which ticks, pause and resume callbacks, back
        // presses and post-init calls reach the managers: antiCheatManager first, referalsManager
        // last.
        Object[] managers = new Object[]{
                antiCheatManager,
                saveManager,
                gameManager,
                shopManager,
                alertManager,
                friendsManager,
                networkManager,
                backPressManager,
                fortuneManager,
                tutorialManager,
                notificationManager,
                ratingManager,
                advertisementManager,
                generalManager,
                digitalStarManager,
                crashlyticsManager,
                gameServicesManager,
                ingameNotificationManager,
                referalsManager
        };
        detectManagersWithInterface(managers, appStateListenersList, AppStateListener.class);
        detectManagersWithInterface(managers, tickableList, Tickable.class);
        detectManagersWithInterface(managers, backPressListenersList, BackPressListener.class);
        detectManagersWithInterface(managers, postInitiableList, PostInitiable.class);

        initializeVkSocialWrapper();
    }

    /**
     * Loads clan data from the save only when ClansCore reports that it is waiting for it, then
     * stores the clans' save state back and writes it immediately. This calls saveManager.save
     * directly, so it skips the started check and the server sync that save(boolean) adds.
     */
    private void checkClansForLoading() {
        ClansCore clans = ClansCore.getInstance();
        if(clans.isWaitForLoadingInfo()) {
            clans.loadFrom(saveManager.getState().getClansState());
            saveManager.setClansState(clans.getSaveState());
            saveManager.save(true);
        }
    }

    /**
     * A manager implementing several interfaces is added to every matching list. The unchecked
     * cast holds because isInstance was checked first, and a null entry is skipped because
     * isInstance(null) is false.
     */
    private <T> void detectManagersWithInterface(Object[] managers, List<T> list, Class<T> interfaceName) {
        for (Object manager : managers) {
            if (interfaceName.isInstance(manager))
                list.add((T) manager);
        }
    }

    /**
     * Returns null until initialise() has run.
     */
    public static CoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * The constructor registers itself as INSTANCE, so the new object is not kept here. Calling
     * this twice builds a second set of managers and subscribes to the game's events a second
     * time.
     */
    public static void initialise(ObservableGame game, PlatformConnector platformConnector, AssetManager assetManager) {
        new CoreManager(game, platformConnector, assetManager);
    }

    /**
     * Fills the social wrapper's setup from reward values in GameConfiguration and from localized
     * text. The wall message is the VK_INVITE_MESSAGE template with SHARE_COMMON_LINK substituted
     * through String.format.
     */
    private void initializeVkSocialWrapper() {
        VKModuleBaseData.Builder builder = new VKModuleBaseData.Builder();

        GameConfiguration gameConfiguration = GameConfiguration.getInstance();

        builder.setMoneyForConnect(gameConfiguration.getVkConnectReward())
                .setMoneyForJoinGameGroup(gameConfiguration.getVkJoinGroupReward())
                .setMoneyForInviteFriend(gameConfiguration.getVkInviteReward())
                .setMoneyForShareOnWall(gameConfiguration.getVkPostReward())
                .setGameGroupId(VkCommonData.MAIN_GROUP_ID)
                .setOtherGroups(VkCommonData.getOtherGroupIds())
                .setMessageShareOnWall(String.format(
                        LocalizationManager.get("VK_INVITE_MESSAGE"), LocalizationManager.get("SHARE_COMMON_LINK")))
                .setShareLinkPhoto(LocalizationManager.get("SHARE_VK_BORDELLO_INVITE_IMAGE"));

        getPlatformConnector().getVkSocialWrapper().initialise(builder.generate());
    }

    /**
     * Ticks the managers once with the offline time reported by antiCheatManager, raising zero or
     * negative values to one second. For example, 0 or -5 gives tick(1), while 42.5 gives
     * tick(42.5). tick() drops the call unless started is already true.
     */
    private void offlineTick() {
        float elapsedSeconds = antiCheatManager.getOfflineTime();
        if (elapsedSeconds <= 0) {
            elapsedSeconds = 1;
        }
        tick(elapsedSeconds);
    }

    /**
     * The || short-circuits, so once one listener returns true the remaining listeners are not
     * called. When the core is not started, or no listener handles the press, the game's own
     * fallback runs.
     */
    final void onBackPressed(Void vd) {
        boolean eventHandled = false;
        if (started) {
            for (BackPressListener listener : backPressListenersList) {
                eventHandled = eventHandled || listener.onBackPressed();
            }
        }

        if (!eventHandled) {
            observableGame.onBackPressNotHandled();
        }
    }

    final void onDispose(Void vd) {
    }

    /**
     * Listeners hear about the pause before the save, so any state they change on pause is
     * included. The save is immediate and may sync to the server, and the clan score update runs
     * only if ClansCore was initialized.
     */
    final void onGamePause(Void vd) {
        if (started) {
            for (AppStateListener listener : appStateListenersList) {
                listener.onGamePause();
            }
            this.save();

            if (ClansCore.isInitialized()) {
                ClansCore clans = ClansCore.getInstance();
                clans.getRequestsManager().updateScore();
            }
        }
    }

    /**
     * When server time is needed, started is cleared and the game stays frozen until the callback
     * given to observableGame.checkResume runs processGameResume. Otherwise started stays true
     * while antiCheatManager.updateTime runs, with processGameResume on success and both failure
     * callbacks falling back to the checkResume path.
     */
    final void onGameResume(Void vd) {
        if (started) {
            if (antiCheatManager.isNeedToDownloadServerTime()) {
                started = false;
                observableGame.checkResume(() -> processGameResume());
            } else {
                Runnable error = () -> observableGame.checkResume(() -> processGameResume());
                antiCheatManager.updateTime(false, () -> processGameResume(), error, error);
            }
        }
    }

    /**
     * Called from start() before the first offline tick, so post-initialization finishes before
     * any manager is ticked.
     */
    private void postInit() {
        for(PostInitiable postInitiable : postInitiableList) {
            postInitiable.postInitialize();
        }
    }

    /**
     * started is set before offlineTick because tick() drops calls while the core is stopped;
     * setting it later would lose the offline time.
     */
    final void processGameResume() {
        started = true;

        for (AppStateListener listener : appStateListenersList) {
            listener.onGameResume();
        }

        offlineTick();
        SqbaHelper.getInstance().useBonusCode(null);
    }

    /**
     * Runs only while started. The server sync happens only when the local save reports success
     * and the synchronizer accepts the current player id from the game service module.
     */
    private void save(boolean immediate) {
        if (started) {
            boolean saved = saveManager.save(immediate);
            String playerId = getPlatformConnector().getGameServiceModule().getPlayerId();
            if (saved && synchronizer.isPlayersIdCorrect(playerId)) {
                synchronizer.syncStateToServer(null, null);
            }
        }
    }

    /**
     * Returns false for null or for a listener already in the list, and true when it was added.
     * New listeners are appended after the detected managers, so they get pause and resume calls
     * last.
     */
    public boolean addAppStateListener(AppStateListener appStateListener) {
        return appStateListener != null && !appStateListenersList.contains(appStateListener) && appStateListenersList.add(appStateListener);
    }

    public AdvertisementManager getAdvertisementManager() {
        return advertisementManager;
    }

    public AlertManager getAlertManager() {
        return alertManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public AntiCheatManager getAntiCheatManager() {
        return antiCheatManager;
    }

    /**
     * This is the same timer the friends manager received at construction.
     */
    public IAppTimer getAppTimer() {
        return antiCheatManager.getAppTimer();
    }

    public MetaAudioController getAudioController() {
        return audioController;
    }

    public IBackPressManager getBackPressManager() {
        return backPressManager;
    }

    public CrashlyticsManager getCrashlyticsManager() {
        return crashlyticsManager;
    }

    public DigitalStarManager getDigitalStarManager() {
        return digitalStarManager;
    }

    public FortuneManager getFortuneManager() {
        return fortuneManager;
    }

    public FriendsManager getFriendsManager() {
        return friendsManager;
    }

    public GameManager getGameManager() {
        return gameManager;
    }

    public GameServicesManager getGameServicesManager() {
        return gameServicesManager;
    }

    public GeneralManager getGeneralManager() {
        return generalManager;
    }

    public IngameNotificationManager getIngameNotificationManager() {
        return ingameNotificationManager;
    }

    public long getLastSaveLocalTime() {
        return saveManager.getState().getLastSaveLocalTime();
    }

    public long getLastSaveTime() {
        return saveManager.getState().getLastSaveTime();
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public PlatformConnector getPlatformConnector() {
        return platformConnector;
    }

    public RatingManager getRatingManager() {
        return ratingManager;
    }

    public ReferalsManager getReferalsManager() {
        return referalsManager;
    }

    public ShopManager getShopManager() {
        return shopManager;
    }

    public TutorialManager getTutorialManager() {
        return tutorialManager;
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeAppStateListener(AppStateListener appStateListener) {
        return appStateListenersList.remove(appStateListener);
    }

    public void save() {
        save(true);
    }

    /**
     * Only the first call does anything. started is set first so the offline tick and saves are
     * not dropped. The offline tick is skipped on a first run, clans may then be loaded and saved,
     * and finally a non-immediate save runs.
     */
    public void start() {
        if (!started) {
            started = true;

            postInit();

            if(!saveManager.isFirstRun()) {
                offlineTick();
            }
            checkClansForLoading();

            tryToSave();

            SqbaHelper.getInstance().useBonusCode(null);
        }
    }

    /**
     * Every tickable gets the same elapsed seconds, in list order. Calls before start(), or while
     * a resume waits for server time, are dropped.
     */
    public void tick(float elapsedSeconds) {
        if (started) {
            for (Tickable tickable : tickableList) {
                tickable.tick(elapsedSeconds);
            }
        }
    }

    /**
     * Non-immediate variant; save() takes the immediate path with the same started check and
     * server sync.
     */
    public void tryToSave() {
        save(false);
    }

    /**
     * Opens an email with a localized address and a subject formatted from the player id held in
     * the general manager's state.
     */
    public void writeToDevelopers() {
        platformConnector.writeEmail(LocalizationManager.get("STATISTICS_TO_DEVELOPERS_EMAIL"), LocalizationManager.format("STATISTICS_TO_DEVELOPERS_SUBJECT", getGeneralManager().getState().getPlayerId()), null);
    }
}
