/*
 * Central singleton for the clan UI. initialize builds it from ClanSystemParameters: it creates
 * the request and sheet managers, the icon factory and the alert system, queues textures on the
 * shared AssetManager, and then starts player initialisation. The game calls instanceTick each
 * frame, and the first tick on which loading finishes applies texture filtering and marks the core
 * ready, so isInitialized is false until then. Warehouse, banner and reward managers exist only
 * after loadFrom supplies saved state, and their ticking waits for it. disposeInstance disposes
 * the asset manager and clears the singleton.
 */
package com.torromex.clanplatform.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torromex.base.ResourceManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.alertSystem.AlertSystem;
import com.torromex.clanplatform.ui.banners.controller.BannersMetaController;
import com.torromex.clanplatform.ui.controller.ClanController;
import com.torromex.clanplatform.ui.controller.ClanMainController;
import com.torromex.clanplatform.ui.controller.screens.ClanScreen;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.RequestsManager;
import com.torromex.clanplatform.ui.model.config.ClansConfiguration;
import com.torromex.clanplatform.ui.model.rewards.RewardingManager;
import com.torromex.clanplatform.ui.model.sheets.SheetManager;
import com.torromex.clanplatform.ui.model.warehouse.WarehouseManager;
import com.torromex.clanplatform.ui.providers.AchievementsProvider;
import com.torromex.clanplatform.ui.providers.LeagueProvider;
import com.torromex.clanplatform.ui.providers.VKProvider;
import com.torromex.clanplatform.ui.utils.TextureUtils;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.CrossPlatformIconFactory;

import java.math.BigDecimal;

public class ClansCore {

    /**
     * Set by initialize and cleared by disposeInstance, so getInstance returns null before the
     * first and after the second.
     */
    private static ClansCore INSTANCE;
    private static final String LOG_TAG = ClansCore.class.getSimpleName();
    /**
     * Static rather than per instance; only tick sets it true once assets load, and
     * disposeInstance resets it.
     */
    private static boolean coreReady = false;

    private AssetManager assetManager;
    /**
     * Never reassigned in this class and passed straight to RequestsManager.
     */
    private boolean onDebug = true;
    /**
     * Makes tick stop polling the asset manager, so filtering is applied exactly once.
     */
    private boolean assetsReady = false;
    private BannersMetaController bannersMetaController;
    private RequestsManager requestsManager;
    private RewardingManager rewardingManager;
    private ClansSaveState saveState;
    private SheetManager sheetManager;
    private WarehouseManager warehouseManager;

    private ResourceManager resourceManager;
    private LeagueProvider leagueProvider;
    private GameConnector gameConnector;
    private AchievementsProvider achievementsProvider;
    private String clanServerApiKey;
    private String clanServerUrl;
    private Viewport viewport;
    private VKProvider vkProvider;
    private CrossPlatformIconFactory crossIconFactory;

    private AlertSystem alertSystem;

    private ClansCore(ClanSystemParameters params) {
        if (params != null) {
            resourceManager = params.getResourceManager();
            leagueProvider = params.getLeagueProvider();
            gameConnector = new GameConnector(params.getGameAdapter());
            achievementsProvider = params.getAchievementsProvider();
            clanServerApiKey = params.getClanServerApiKey();
            clanServerUrl = params.getClanServerUrl();
            viewport = params.getViewport();
            vkProvider = params.getVkProvider();
            // getAssetManager reads through resourceManager, so the icon factory and alert system
            // get the manager before initializeAssets copies it into the assetManager field.
            crossIconFactory = new CrossPlatformIconFactory(resourceManager.getHelperProvider().getScaleHelper(),
                    resourceManager.getHelperProvider().getTextureHelper(), getAssetManager());
            // Configuration is set up before the managers, and isClansAvailable later reads it
            // through ClansConfiguration.getInstance.
            ClansConfiguration.initialise(params.getConfig());
            initializeManagers();
            alertSystem = new AlertSystem(getAssetManager());
        }
    }

    /**
     * Needs every texture loaded, because AssetManager.get fails on an asset that is not loaded
     * yet; tick calls this only after update has returned true. Linear filtering is set for both
     * minification and magnification.
     */
    private void applyTextureFiltrations() {
        assetManager.get(TextureUtils.getBigCurrencySpritePath(getScaleHelper().getFolderName()), Texture.class)
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        assetManager.get(TextureUtils.getBigScoreSpritePath(getScaleHelper().getFolderName()), Texture.class)
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        assetManager.get(TextureUtils.getSmallScoreSpritePath(getScaleHelper().getFolderName()), Texture.class)
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Acts only when isInitialized is true, so an instance whose assets are still loading is left
     * in place.
     */
    public static void disposeInstance() {
        if (isInitialized()) {
            coreReady = false;
            if (INSTANCE.assetManager != null) {
                // Disposes the AssetManager taken from the ResourceManager, which unloads
                // everything it holds, not only the textures queued here.
                INSTANCE.assetManager.dispose();
            }
            INSTANCE = null;
        }
    }

    public static ClansCore getInstance() {
        return INSTANCE;
    }

    /**
     * Logs an error and keeps the current instance only when that instance is fully ready.
     */
    public static void initialize(ClanSystemParameters params) {
        if (isInitialized()) {
            Gdx.app.error(LOG_TAG, String.format(
                    "Can not instantiate %s. Instance already exists!",
                    LOG_TAG
            ));
        } else {
            INSTANCE = new ClansCore(params);
            // postInit runs after INSTANCE is assigned, so getInstance already returns this object
            // during player initialisation.
            INSTANCE.postInit();
        }
    }

    /**
     * Only queues loads; the loading itself happens step by step through update calls in tick.
     * Four of the six paths depend on the scale helper's folder name.
     */
    private void initializeAssets() {
        assetManager = resourceManager.getAssetManager();
        assetManager.load(TextureUtils.getIconBuilderSheetPath(
                getScaleHelper().getFolderName()), TextureAtlas.class);
        assetManager.load(TextureUtils.getFlagsSheet(), TextureAtlas.class);
        assetManager.load(TextureUtils.getClanIconDefaultSheet(), TextureAtlas.class);
        assetManager.load(TextureUtils.getBigCurrencySpritePath(
                getScaleHelper().getFolderName()), Texture.class);
        assetManager.load(TextureUtils.getBigScoreSpritePath(
                getScaleHelper().getFolderName()), Texture.class);
        assetManager.load(TextureUtils.getSmallScoreSpritePath(
                getScaleHelper().getFolderName()), Texture.class);
    }

    private void initializeManagers() {
        // Created first because postInit calls initializePlayer on it right after construction.
        requestsManager = new RequestsManager(gameConnector, clanServerUrl, clanServerApiKey, onDebug);
        sheetManager = new SheetManager();
        initializeAssets();
    }

    /**
     * Does nothing while no instance exists, so the game can call it every frame whether or not
     * the core has started.
     */
    public static void instanceTick(float dt) {
        if (INSTANCE != null) {
            INSTANCE.tick(dt);
        }
    }

    public static boolean isInitialized() {
        return coreReady && INSTANCE != null;
    }

    private void postInit() {
        requestsManager.initializePlayer();
    }

    private void tick(float dt) {
        if (!assetsReady) {
            // update loads a slice of the queue and returns true once every queued asset is
            // loaded.
            if (assetManager.update()) {
                assetsReady = true;
                applyTextureFiltrations();
                coreReady = true;
            }
        }
        // Warehouse and banner managers are built by loadFrom, so they tick only after saved state
        // arrives and assets are ready.
        if (coreReady && !isWaitForLoadingInfo()) {
            warehouseManager.tick(dt);
            bannersMetaController.tick(dt);
        }
    }

    /**
     * Each new controller first triggers a score request through the requests manager.
     */
    public ClanController createClanController(float rightAlertAreaWidth, float topAlertAreaHeight) {
        requestsManager.updateScore();
        return new ClanMainController(rightAlertAreaWidth, topAlertAreaHeight);
    }

    public AchievementsProvider getAchievementsProvider() {
        return achievementsProvider;
    }

    public AlertSystem getAlertSystem() {
        return alertSystem;
    }

    /**
     * Returns the ResourceManager's manager directly, so it works before initializeAssets fills
     * the field.
     */
    public AssetManager getAssetManager() {
        return resourceManager.getAssetManager();
    }

    public BannersMetaController getBannersMetaController() {
        return bannersMetaController;
    }

    public GameConnector getGameConnector() {
        return gameConnector;
    }

    public CrossPlatformIconFactory getIconFactory() {
        return crossIconFactory;
    }

    public IL10nHelper getL10nHelper() {
        return resourceManager.getHelperProvider().getL10nHelper();
    }

    public LeagueProvider getLeagueProvider() {
        return leagueProvider;
    }

    public ILoaderHelper getLoaderManager() {
        return resourceManager.getHelperProvider().getLoaderHelper();
    }

    public RequestsManager getRequestsManager() {
        return requestsManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RewardingManager getRewardingManager() {
        return rewardingManager;
    }

    public IClansSaveState getSaveState() {
        return saveState;
    }

    public IScaleHelper getScaleHelper() {
        return resourceManager.getHelperProvider().getScaleHelper();
    }

    @Deprecated
    public Screen getScreen() {
        return new ClanScreen(this.viewport);
    }

    public SheetManager getSheetManager() {
        // Rebuilds the sheet manager if it is absent; initializeManagers normally creates it
        // during construction.
        if (sheetManager == null) {
            sheetManager = new SheetManager();
        }
        return sheetManager;
    }

    public VKProvider getVkProvider() {
        return vkProvider;
    }

    public WarehouseManager getWarehouseManager() {
        return warehouseManager;
    }

    public boolean isClansAvailable() {
        BigDecimal currentScore = gameConnector.getScore();
        BigDecimal clanEnableScore = ClansConfiguration.getInstance().getClanEnableScore();
        // A null score or a null threshold counts as zero. For example, score 150 against
        // threshold 200 gives false, and with no threshold any non-negative score gives true.
        return (currentScore == null ? BigDecimal.ZERO : currentScore).compareTo(
                clanEnableScore == null ? BigDecimal.ZERO : clanEnableScore) >= 0;
    }

    /**
     * True until loadFrom has run; tick uses this to hold back the warehouse and banner managers.
     */
    public boolean isWaitForLoadingInfo() {
        return saveState == null;
    }

    public void loadFrom(IClansSaveState state) {
        // Runs once, because saveState is set at the end and later calls are ignored. Any state
        // that is not a ClansSaveState, including null, gives managers built from null states.
        if (saveState == null) {
            ClansSaveState css = state instanceof ClansSaveState ? (ClansSaveState) state : null;
            rewardingManager = new RewardingManager(css != null ? css.getRewardingState() : null);
            warehouseManager = new WarehouseManager(css != null ? css.getWarehouseState() : null, resourceManager.getTimeAntiCheat());
            bannersMetaController = new BannersMetaController(css != null ? css.getBannersMetaControllerState() : null);
            // The banner controller is initialised after construction and before its state is
            // recorded.
            bannersMetaController.initialize();
            // Instead of keeping the loaded object, a new save object collects the states that the
            // freshly built managers report.
            saveState = new ClansSaveState();
            saveState.setWarehouseState(warehouseManager.getState());
            saveState.setBannersMetaControllerState(bannersMetaController.getState());
            saveState.setRewardingState(rewardingManager.getState());
        }
    }
}
