/*
 * Runs a libGDX game whose start waits on three conditions: the first loading screen finishing,
 * two sprite atlases loading, and the clan subsystem initializing. create computes the virtual
 * resolution, builds the shared ResourceManager and opens the loading screen. The loading screen's
 * listener callbacks load the game configuration, then create CoreManager and queue the atlases.
 * Each frame, gameTick advances the core and clans, polls the asset manager and starts clan setup
 * once the atlases are in. tryToStartGame opens the main screen only after all three ready flags
 * are set, and each replaced screen is disposed.
 */
package com.torromex.digga;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torromex.base.ResourceManager;
import com.torromex.base.exceptions.ReinitializationError;
import com.torromex.clanplatform.ui.ClanSystemParameters;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.clans.ClansAchievementsProvider;
import com.torromex.digga.clans.ClansBackPressManager;
import com.torromex.digga.clans.ClansGameAdapter;
import com.torromex.digga.clans.ClansL10nProvider;
import com.torromex.digga.clans.ClansLeagueProvider;
import com.torromex.digga.clans.ClansLoaderProvider;
import com.torromex.digga.clans.ClansScaleProvider;
import com.torromex.digga.clans.ClansTimeAntiCheat;
import com.torromex.digga.clans.ClansVKProvider;
import com.torromex.digga.controller.screens.LoadingScreen;
import com.torromex.digga.controller.screens.MainScreen;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.core.configuration.loader.ConfigLoader;
import com.torromex.digga.model.core.configuration.loader.ConfigType;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.platform.CapPlatformConnector;
import com.torromex.platform.PlatformConnector;
import com.torromex.utils.delegates.DelegateHelper;

import java.util.Locale;

public class DiggerGame extends ObservableGame {
    /**
     * Reference virtual width; create derives the virtual height from the screen's aspect ratio.
     */
    private static final int BASE_GAME_WIDTH = 320;
    private static final int BASE_GAME_HEIGHT = 568;

    private static final float KEYBOARD_CHECK_PERIOD = 0.1f; // 100 ms

    private static final String CLANS_API_KEY = "YOUR_CLANS_API_KEY";
    private static final String BLACKBEARS_SITE_URL = "http://studio.example";
    private static final String BLACKBEARS_GAMES_URL = "http://promos.example/json/games";
    
    /**
     * Current virtual size, recomputed in create and exposed through the static getters; it starts
     * at the base values.
     */
    private static int GAME_WIDTH = BASE_GAME_WIDTH;
    private static int GAME_HEIGHT = BASE_GAME_HEIGHT;
    /**
     * Single shared instance whose keyboard flag and static runnable are polled from gameTick.
     */
    public static final NativeOptions nativeOptions = new NativeOptions();

    private AssetManager assetManager;
    private Viewport viewport;
    private PlatformConnector platformConnector;
    private ResourceManager resourceManager;
    private boolean appStarted;
    /**
     * Startup readiness flags; create resets all three to false, so a re-created game waits for
     * them again.
     */
    private boolean assetsReady;
    private boolean clansReady;
    private boolean loadingScreenReady;
    /**
     * Seconds accumulated since the last keyboard check.
     */
    private float keyboardCheckTimer = 0;

    /**
     * Four fixed slots, written by showCustomDebugData; getDebugData returns this same array
     * rather than a copy.
     */
    private static String[] debugData = new String[4];

    public DiggerGame() {
        this(new CapPlatformConnector());
    }

    public DiggerGame(PlatformConnector platformConnector) {
        this.platformConnector = platformConnector;
    }

    /**
     * Per-frame driver, called from render before the active screen draws.
     */
    private void gameTick(float delta) {
        CoreManager coreManager = CoreManager.getInstance();
        // CoreManager exists only after the loading screen reports synchronization, so early
        // frames skip the core tick.
        if (coreManager != null) {
            coreManager.tick(delta);
        }
        ClansCore.instanceTick(delta);

        // update returns true whenever the load queue is empty, including before the atlases are
        // queued, so the isLoaded checks keep the flag false until both atlases are actually
        // loaded. Clan setup starts here because it needs the anti-cheat from CoreManager, which
        // exists once the atlases have been queued.
        if (!assetsReady && (assetManager != null) && assetManager.update()) {
            if (assetManager.isLoaded(TextureHelper.getDefaultSpritePackPath()) &&
                    assetManager.isLoaded(TextureHelper.getAlertSpritePackPath())) {
                assetsReady = true;
                initializeClans();
            }
        }

        // Clan readiness is polled each frame rather than assumed after initializeClans; the flag
        // makes this branch run only once.
        if (!clansReady && ClansCore.isInitialized()) {
            clansReady = true;
            tryToStartGame();
        }

        keyboardCheckTimer += delta;
        // The timer is reset to zero rather than reduced by the period, so checks run on the first
        // frame past 0.1 s. For example, at a steady 0.03 s per frame the sum reaches 0.12 on the
        // fourth frame, so a check runs every fourth frame.
        if (keyboardCheckTimer > KEYBOARD_CHECK_PERIOD) {
            keyboardCheckTimer = 0;
            if (nativeOptions.shiftScreenWithKeyboard) {
                DelegateHelper.run(NativeOptions.checkKeyboardRunnable);
            }
        }
    }

    public static String getBlackbearsGamesUrl() {
        return BLACKBEARS_GAMES_URL;
    }

    public static String getBlackbearsSiteUrl() {
        return BLACKBEARS_SITE_URL;
    }

    public static String[] getDebugData() {
        return debugData;
    }

    public static int getGameHeight() {
        return GAME_HEIGHT;
    }

    public static int getGameWidth() {
        return GAME_WIDTH;
    }

    /**
     * Only queues the atlases; they load incrementally through assetManager.update in gameTick.
     */
    private void initializeAssets() {
        assetManager.load(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        assetManager.load(TextureHelper.getAlertSpritePackPath(), TextureAtlas.class);
    }

    /**
     * Builds the ResourceManager from the clan scale, localization, loader and back-press adapters
     * sized to the current virtual resolution, so create must compute GAME_WIDTH and GAME_HEIGHT
     * first.
     */
    private void initializeBase() {

        ClansScaleProvider scaleProvider = new ClansScaleProvider(GAME_WIDTH, GAME_HEIGHT);
        ClansL10nProvider l10nProvider = new ClansL10nProvider();
        ClansLoaderProvider loaderProvider = new ClansLoaderProvider(GAME_WIDTH, GAME_HEIGHT, assetManager);
        ClansBackPressManager backPressManager = new ClansBackPressManager();

        try {
            ResourceManager.Builder builder = new ResourceManager.Builder()
                    .scaleHelper(scaleProvider)
                    .l10nHelper(l10nProvider)
                    .backPressManager(backPressManager)
                    .loaderHelper(loaderProvider);

            // FontUtils fonts are supplied only for Chinese or Korean languages; other locales set
            // no fonts on the builder.
            Locale currLocale = Locale.getDefault();
            if (currLocale != null) {
                if (Locale.CHINESE.getLanguage().equals(currLocale.getLanguage()) ||
                        Locale.KOREA.getLanguage().equals(currLocale.getLanguage())) {
                    builder.regularFont(FontUtils.getInstance().get(FontUtils.Font.Regular))
                            .mediumFont(FontUtils.getInstance().get(FontUtils.Font.Medium))
                            .boldFont(FontUtils.getInstance().get(FontUtils.Font.Bold));
                }
            }

            resourceManager = builder.build();
        } catch (ReinitializationError reinitializationError) {
            reinitializationError.printStackTrace();
            Gdx.app.exit();
        }
    }

    /**
     * The anti-cheat is attached to the shared ResourceManager before that manager is handed to
     * the clan parameters.
     */
    private void initializeClans() {
        ClansTimeAntiCheat clansTimeAntiCheat = new ClansTimeAntiCheat(CoreManager.getInstance().getAntiCheatManager());
        resourceManager.setTimeAntiCheat(clansTimeAntiCheat);

        // The adapter receives openMainScreen as a callback, which lets the clan side switch to
        // the main screen.
        ClansGameAdapter gameAdapter = new ClansGameAdapter(assetManager, this::openMainScreen);
        ClansLeagueProvider leagueProvider = new ClansLeagueProvider();
        ClansAchievementsProvider achievementsProvider = new ClansAchievementsProvider();
        ClansVKProvider vkProvider = new ClansVKProvider();
        String clansUrl = GameConfiguration.getInstance().getClansUrl();

        // The parameters combine the shared resources and viewport with the clan server URL from
        // GameConfiguration and the whole clans config file, read synchronously as a string.
        ClanSystemParameters clanParams = new ClanSystemParameters.Builder()
                .resources(resourceManager)
                .gameAdapter(gameAdapter)
                .viewport(viewport)
                .leagueProvider(leagueProvider)
                .vkProvider(vkProvider)
                .achievementsProvider(achievementsProvider)
                .clanServerUrl(clansUrl)
                .clanServerApiKey(CLANS_API_KEY)
                .config(ConfigLoader.getConfigFileHandle(ConfigType.Clans).readString())
                .build();

        ClansCore.initialize(clanParams);
    }

    /**
     * Called from the first loading screen's configuration callback. GameConfiguration must be
     * ready before initializeClans reads the clans URL.
     */
    private void initializeConfig() {
        GameConfiguration.initialise(ConfigLoader.getConfigFileHandle(ConfigType.Game).readString());
    }

    /**
     * Disposes any earlier instance first, so a repeated create starts with fresh fonts.
     */
    private void initializeFontUtils() {
        if (FontUtils.isInitialized()) {
            FontUtils.disposeInstance();
        }

        FontUtils.initialize();
    }

    /**
     * Creates CoreManager with this game as owner, then queues the atlases, which lets gameTick
     * progress toward assetsReady.
     */
    private void initializeGame() {
        CoreManager.initialise(this, platformConnector, assetManager);
        initializeAssets();
    }

    /**
     * firstRun decides whether the listener performs the one-time configuration and core setup.
     * checkResume passes false, so only the loading screen's own work and the completion callback
     * run.
     */
    private void openLoadingScreen(final boolean firstRun, final Runnable completeCallback) {
        LoadingScreen.LoadingScreenListener listener = new LoadingScreen.LoadingScreenListener() {
            @Override
            public void onConfigurationLoaded() {
                if (firstRun) {
                    initializeConfig();
                }
            }

            @Override
            public void onLoadingComplete() {
                completeCallback.run();
            }

            @Override
            public void onSynchronizationComplete() {
                if (firstRun) {
                    initializeGame();
                }
            }
        };

        setScreen(new LoadingScreen(this, viewport, assetManager, resourceManager, firstRun, platformConnector, listener));
    }

    final void openMainScreen() {
        setScreen(new MainScreen(viewport, assetManager));
    }

    /**
     * The index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static void showCustomDebugData(int index, String str) {
        debugData[index] = str;
    }

    /**
     * The core is started before the main screen is created.
     */
    private void startGame() {
        CoreManager.getInstance().start();
        openMainScreen();
    }

    /**
     * Called from each of the three readiness events; whichever arrives last starts the game, and
     * the earlier calls do nothing.
     */
    private void tryToStartGame() {
        if (loadingScreenReady && clansReady &&  assetsReady) {
            startGame();
        }
    }

    @Override
    public void checkResume(final Runnable completionCallback) {
        // The caller's callback runs before the main screen replaces the loading screen.
        openLoadingScreen(false, () -> {
            if (completionCallback != null) {
                completionCallback.run();
            }

            openMainScreen();
        });
    }

    @Override
    public void create() {
        // create can run again on the same object, so fonts, clans and the asset manager from an
        // earlier run are torn down before being rebuilt.
        initializeFontUtils();

        if (ClansCore.isInitialized()) {
            ClansCore.disposeInstance();
        }

        if (assetManager != null) {
            assetManager.dispose();
            assetManager = null;
        }

        assetManager = new AssetManager();

        loadingScreenReady = false;
        clansReady = false;
        assetsReady = false;

        // Localization is loaded first because both currency helpers take their multipliers from
        // it. The game and the clan UI each have their own helper class, so both are set.
        LocalizationManager.initialize(assetManager, "localization/localization");
        CurrencyHelper.setLocalizedMultipliers(LocalizationManager.getOrNull("MULTIPLIERS"));
        com.torromex.clanplatform.ui.utils.CurrencyHelper.setLocalizedMultipliers(LocalizationManager.getOrNull("MULTIPLIERS"));

        int width = Gdx.graphics.getWidth();
        // The height keeps the screen's aspect ratio at a width of 320, using integer division: a
        // 1080x1920 screen gives 320*1920/1080 = 568, truncated from 568.9. Both sizes then pass
        // through ScaleHelper.scale.
        GAME_HEIGHT = BASE_GAME_WIDTH * Gdx.graphics.getHeight() / width;

        GAME_HEIGHT = ScaleHelper.scale(GAME_HEIGHT);
        GAME_WIDTH = ScaleHelper.scale(BASE_GAME_WIDTH);

        // StretchViewport fills the whole window with this virtual size; because the height
        // follows the aspect ratio, the stretch stays close to proportional.
        viewport = new StretchViewport(GAME_WIDTH, GAME_HEIGHT);

        initializeBase();

        // Completion of the first loading screen is one of the three start conditions.
        openLoadingScreen(true, () -> {
            loadingScreenReady = true;
            tryToStartGame();
        });
    }

    public void onBackPressed() {
        invokeBackPress();
    }

    @Override
    public void render() {
        // Ticking first lets a screen change made during the tick take effect before super.render
        // draws.
        gameTick(Gdx.graphics.getDeltaTime());
        super.render();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setScreen(Screen screen) {
        // The outgoing screen is captured before the switch, so Game.setScreen can hide it, and it
        // is disposed only afterward; it is null on the first call.
        Screen currentScreen = getScreen();
        super.setScreen(screen);

        if (currentScreen != null) {
            currentScreen.dispose();
        }
    }
}
