/*
 * Runs the startup screen while LoadingController performs its checks, and reacts to each state it
 * reports. The constructor synchronously loads a background and a bouncing icon, then builds three
 * overlapping groups at the same spot: rotating loading titles, a tap-to-retry network error, and
 * a cheater notice. Controller states arrive in stateChanged, which fades one group in and the
 * others out, forwards milestones to LoadingScreenListener, or opens action-sheet dialogs for a
 * save conflict or a player-id mismatch. Back presses from the game go to one BackPressManager
 * that those dialogs register with through an adapter. Every texture loaded here is unloaded in
 * dispose.
 */
package com.torromex.digga.controller.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torromex.base.ActionSheet;
import com.torromex.base.ResourceManager;
import com.torromex.base.interfaces.IBackPressListener;
import com.torromex.base.interfaces.IBackPressManager;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.LoadingController;
import com.torromex.digga.model.core.BackPressListener;
import com.torromex.digga.model.core.backPress.BackPressManager;
import com.torromex.digga.model.core.saving.StateSynchronizer;
import com.torromex.digga.model.core.saving.saveservice.StateData;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.platform.PlatformConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class LoadingScreen extends BaseScreen implements BackPressListener {
    /**
     * Upper bound on random draws per title change, so a repeat of the previous title is avoided
     * only on a best-effort basis.
     */
    private final static int SELECT_LOADER_TITLE_TRY_COUNT = 3;
    private static final String LOADING_BG_BIG_SUFFIX = "large";
    private static final String LOADING_BG_SMALL_SUFFIX = "small";
    private static final String LOADING_BG_PATH = "sprites/loader/loading_bg_%s.png";
    private static final String LOADING_ICON_PATH = "sprites/loader/loading_icon.png";
    /**
     * Starts at -1, which matches no array index, so the very first draw is never retried.
     */
    private int lastSelectedLoadingTitleIndex = -1;

    private ResourceManager resourceManager;
    private StateSynchronizer stateSynchronizer;
    private String[] loadingTitles;

    //-----------UI----------
    private Group loadingContainer;
    private Group errorContainer;
    private Label errorTitleLabel;
    private Label errorDescLabel;
    private Group cheaterContainer;
    private Label cheaterTitleLabel;
    private Label loadingLabel;
    private AssetManager assetManager;
    /**
     * Paths loaded synchronously by this screen; dispose unloads each entry once, so each path is
     * added exactly where its load call is made.
     */
    private List<String> assetsToUnload = new ArrayList<>();
    private LoadingScreenListener listener;
    private LoadingController loadingController;
    private BackPressManager backPressManager;
    /**
     * Held so dispose can unsubscribe this screen from the game's back-press stream.
     */
    private Subscription loadingBackPressSubs;

    public LoadingScreen(DiggerGame game, Viewport viewport, AssetManager assetManager, ResourceManager resourceManager,
                         boolean shouldWaitForPlayerServices, PlatformConnector platformConnector, LoadingScreenListener listener) {
        super(viewport);

        this.assetManager = assetManager;
        this.resourceManager = resourceManager;
        this.listener = listener;

        stateSynchronizer = new StateSynchronizer(platformConnector.getSaveStateService(), platformConnector.getGameServiceModule());

        setShowDebugInfo(false);

        // Every back press the game emits is routed to onBackPressed for as long as the
        // subscription lives.
        loadingBackPressSubs = game.getBackPressEvent().subscribe(aVoid -> onBackPressed());
        backPressManager = new BackPressManager();

        // The four build steps add actors to the stage in this order, so the background is drawn
        // first and the three state groups sit above it.
        createBackground(assetManager);
        createLoadingContainer(assetManager);
        createErrorContainer();
        createCheaterContainer();

        // State changes are forwarded to stateChanged, which shows and hides the containers built
        // above.
        LoadingController.LoadingControllerListener loadingControllerListener = new LoadingController.LoadingControllerListener() {
            @Override
            public void onStateChanged(LoadingController.LoadingState state) {
                stateChanged(state);
            }
        };

        // Created last so that any state callback, including one raised during construction, finds
        // every container already built.
        loadingController = new LoadingController(shouldWaitForPlayerServices, platformConnector, stateSynchronizer, loadingControllerListener);
    }

    //--------------UI----------------
    private void createBackground(AssetManager assetManager) {
        String bgFilePath;
        // Stage heights below the scaled 568 threshold pick the small background texture;
        // otherwise the large one is used.
        if (ScaleHelper.scale(DiggerGame.getGameHeight()) < ScaleHelper.scale(568)) {
            bgFilePath = String.format(LOADING_BG_PATH, LOADING_BG_SMALL_SUFFIX);
        } else {
            bgFilePath = String.format(LOADING_BG_PATH, LOADING_BG_BIG_SUFFIX);
        }

        assetsToUnload.add(bgFilePath);
        assetManager.load(bgFilePath, Texture.class);
        // Blocks until the texture is ready so it can be fetched and sized immediately below.
        assetManager.finishLoadingAsset(bgFilePath);
        Texture atlas = assetManager.get(bgFilePath, Texture.class);

        Image bg = new Image(atlas);
        // The texture is taken at half its pixel size before scaling, so its source pixels count
        // double.
        float bgWidth = ScaleHelper.scale((atlas.getWidth() / 2f));
        float bgHeight = ScaleHelper.scale((atlas.getHeight() / 2f));
        // Cover scaling: the larger of the two ratios makes the image fill both dimensions. For
        // example, 300x600 on a 320x568 stage gives ratios 1.067 and 0.947; using 1.067 yields
        // 320x640, so the width fits exactly and the height overflows.
        if (bgWidth < stage.getWidth() || bgHeight < stage.getHeight()) {
            float scaleByWidth = stage.getWidth() / bgWidth;
            float scaleByHeight = stage.getHeight() / bgHeight;

            float scale = Math.max(scaleByWidth, scaleByHeight);
            bgWidth *= scale;
            bgHeight *= scale;
        }

        bg.setSize(bgWidth, bgHeight);
        // Anchored at bottom-centre, so any overflow from cover scaling extends off the top and
        // the sides equally.
        bg.setPosition(stage.getWidth() / 2, 0, Align.bottom);
        stage.addActor(bg);
    }

    private void createCheaterContainer()    {
        cheaterContainer = new Group();
        // Same size and position as the loading and error groups, so exactly one of the three is
        // meant to be visible at a time.
        cheaterContainer.setSize(stage.getWidth() - ScaleHelper.scale(32), ScaleHelper.scale(152));
        cheaterContainer.setPosition(stage.getWidth() / 2, ScaleHelper.scale(169), Align.bottom);
        // Unlike the error group, this one ignores taps, so the cheater notice offers no retry.
        cheaterContainer.setTouchable(Touchable.disabled);

        stage.addActor(cheaterContainer);

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        titleLabelStyle.fontColor = new Color(-829452033);
        cheaterTitleLabel = new Label(LocalizationManager.get("CHEATER_ERROR"), titleLabelStyle);
        cheaterTitleLabel.setFontScale(ScaleHelper.scaleFont(13));
        cheaterTitleLabel.pack();
        cheaterTitleLabel.setWidth(cheaterContainer.getWidth());
        cheaterTitleLabel.setPosition(cheaterContainer.getWidth() / 2, cheaterContainer.getHeight() / 2, Align.center);
        cheaterTitleLabel.setAlignment(Align.center);
        cheaterContainer.addActor(cheaterTitleLabel);

        // Starts hidden; only the DetectedCheaterError state shows it.
        cheaterContainer.setVisible(false);
    }

    private void createErrorContainer() {
        errorContainer = new Group();
        errorContainer.setSize(stage.getWidth() - ScaleHelper.scale(32), ScaleHelper.scale(152));
        errorContainer.setPosition(stage.getWidth() / 2, ScaleHelper.scale(169), Align.bottom);
        errorContainer.setTouchable(Touchable.enabled);
        // Tapping anywhere in the error group asks the controller to restart loading.
        errorContainer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                loadingController.tryToRestart();
            }
        });

        stage.addActor(errorContainer);

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        titleLabelStyle.fontColor = new Color(-829452033);
        errorTitleLabel = new Label(LocalizationManager.get("INTERNET_ERROR"), titleLabelStyle);
        errorTitleLabel.setFontScale(ScaleHelper.scaleFont(13));
        errorTitleLabel.pack();
        errorTitleLabel.setWidth(errorContainer.getWidth());
        errorTitleLabel.setPosition(errorContainer.getWidth() / 2, errorContainer.getHeight() / 2, Align.center);
        errorTitleLabel.setAlignment(Align.center);
        errorContainer.addActor(errorTitleLabel);

        Label.LabelStyle descLabelStyle = new Label.LabelStyle();
        descLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        errorDescLabel = new Label(LocalizationManager.get("INTERNET_RETRY_BUTTON"), descLabelStyle);
        errorDescLabel.setFontScale(ScaleHelper.scaleFont(18));
        errorDescLabel.pack();
        errorDescLabel.setWidth(errorContainer.getWidth());
        // Placed 5 scaled units below the title's bottom edge and hangs downward from there, being
        // top-aligned.
        errorDescLabel.setPosition(errorContainer.getWidth() / 2, errorTitleLabel.getY(Align.bottom) - ScaleHelper.scale(5), Align.top);
        errorDescLabel.setAlignment(Align.center);
        errorContainer.addActor(errorDescLabel);

        // Starts hidden; DetectedNetworkError shows it.
        errorContainer.setVisible(false);
    }

    private void createLoadingContainer(AssetManager assetManager) {
        loadingContainer = new Group();
        loadingContainer.setSize(stage.getWidth() - ScaleHelper.scale(32), ScaleHelper.scale(152));
        loadingContainer.setPosition(stage.getWidth() / 2, ScaleHelper.scale(169), Align.bottom);
        stage.addActor(loadingContainer);

        assetsToUnload.add(LOADING_ICON_PATH);
        assetManager.load(LOADING_ICON_PATH, Texture.class);
        assetManager.finishLoadingAsset(LOADING_ICON_PATH);

        Image icon = new Image(assetManager.get(LOADING_ICON_PATH, Texture.class));
        ScaleHelper.setSize(icon, 65, 65);
        icon.setPosition(loadingContainer.getWidth() / 2, loadingContainer.getHeight() / 2, Align.center);
        // Endless bounce of about 2.3 seconds: pause, drop 20 scaled units with a bounce, pause,
        // rise 20 back, so the icon keeps returning to its start position.
        icon.addAction(Actions.forever(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0, ScaleHelper.scale(-20), .3f, Interpolation.bounceOut),
                Actions.delay(.5f),
                Actions.moveBy(0, ScaleHelper.scale(20), 1f, Interpolation.pow2)
        )));
        loadingContainer.addActor(icon);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        // Created with no text; selectRandomLoadingLabel below fills it before the label is added
        // to the group.
        loadingLabel = new Label(null, labelStyle);
        loadingLabel.setFontScale(ScaleHelper.scaleFont(16));
        loadingLabel.pack();
        loadingLabel.setWidth(loadingContainer.getWidth());
        loadingLabel.setY(ScaleHelper.scale(14));
        loadingLabel.setAlignment(Align.center);
        // Every cycle holds the title 2 seconds, fades out over 0.2, swaps the text while
        // invisible, then fades back in over 0.2.
        loadingLabel.addAction(Actions.forever(Actions.sequence(
                Actions.delay(2),
                Actions.alpha(0, 0.2f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        selectRandomLoadingLabel();
                    }
                }),
                Actions.alpha(1, 0.2f, Interpolation.pow2)
        )));
        selectRandomLoadingLabel();
        loadingContainer.addActor(loadingLabel);

        // Stays hidden until stateChanged reports an early checking state and showRandomTitles
        // fades it in.
        loadingContainer.setVisible(false);
    }

    private void hideContainer(final Actor container) {
        if (container != null) {
            // Clearing first cancels a running fade-in, so the hide cannot be overridden by an
            // earlier show.
            container.clearActions();
            container.addAction(Actions.sequence(
                    Actions.alpha(0, 0.2f, Interpolation.pow2),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Visibility is dropped only after the fade completes, so the fade
                            // stays on screen.
                            container.setVisible(false);
                        }
                    })
            ));
        }
    }

    /**
     * The title list is read once from the LOADING_TITLES string, split on '|', and cached. It is
     * called once during construction and again from the label's repeating action, so loadingLabel
     * must exist before the first call.
     */
    final void selectRandomLoadingLabel() {
        if (loadingTitles == null) {
            loadingTitles = LocalizationManager.get("LOADING_TITLES").split("\\|");
        }

        int n = SELECT_LOADER_TITLE_TRY_COUNT;
        int i;
        do {
            // MathUtils.random(int) includes its upper bound, so every index from 0 to length-1
            // can be drawn.
            i = MathUtils.random(loadingTitles.length - 1);
        } while ((--n > 0) && (i == lastSelectedLoadingTitleIndex));
        lastSelectedLoadingTitleIndex = i;
        loadingLabel.setText(loadingTitles[i]);
    }

    /**
     * Second step of declining a save conflict. Discarding clears pending syncs and reports the
     * conflict resolved, while the other button or a back press returns to the save alert.
     */
    final void showConfirmAlert() {
        ActionSheet alert = resourceManager
                .getActionSheetBuilder()
                .backgroundColor(new Color(0x8D2109FF))
                .description(LocalizationManager.get("ICLOUD_SYNC_CANCEL_ALERT_SUBTITLE"), Color.WHITE)
                .discardButton(LocalizationManager.get("ICLOUD_SYNC_ALERT_CANCEL"), new Runnable() {
                    @Override
                    public void run() {
                        stateSynchronizer.clearSyncs();
                        loadingController.onSaveConflictIsResolved();
                    }
                })
                .simpleTextButton(LocalizationManager.get("ICLOUD_SYNC_CANCEL_ALERT_CANCEL"), Color.WHITE, new Runnable() {
                    @Override
                    public void run() {
                        showSaveAlert();
                    }
                })
                .backPressHandling(new BaseBackPressManagerAdapter(), new Runnable() {
                    @Override
                    public void run() {
                        showSaveAlert();
                    }
                })
                .build();
        stage.addActor(alert);
        alert.show();
    }

    private void showContainer(final Actor container) {
        // Clearing actions cancels a pending hide whose final run would otherwise make the
        // container invisible again after this show.
        container.clearActions();
        container.setVisible(true);
        // Forcing alpha to 0 makes the fade always start from transparent, even when a
        // half-finished hide left a partial alpha.
        container.getColor().a = 0;
        container.addAction(Actions.alpha(1.0f, 0.2f, Interpolation.pow2));
    }

    /**
     * Warns that the synchronized player name differs. Accepting lets the controller continue;
     * cancel or back press exits the application.
     */
    private void showIncorrectIdAlert() {
        String string1 = LocalizationManager.format("INCORRECT_PLAYER_WARNING", stateSynchronizer.getSynchronizePlayerName());
        String string2 = LocalizationManager.get("INCORRECT_PLAYER_BEGIN_IN");
        ActionSheet alert = resourceManager
                .getActionSheetBuilder()
                .backgroundColor(new Color(0x8D2109FF))
                .description(string1, Color.WHITE)
                .applyButton(string2, new Runnable() {
                    @Override
                    public void run() {
                        loadingController.acceptIncorrectIdWarnings();
                    }
                })
                .simpleTextButton(LocalizationManager.get("ICLOUD_SYNC_CANCEL_ALERT_CANCEL"), Color.WHITE, new Runnable() {
                    @Override
                    public void run() {
                        onIncorrectPlayerIdClosed();
                    }
                })
                .backPressHandling(new BaseBackPressManagerAdapter(), new Runnable() {
                    @Override
                    public void run() {
                        onIncorrectPlayerIdClosed();
                    }
                })
                .build();
        stage.addActor(alert);
        alert.show();
    }

    /**
     * Used for every early checking state, so any error or cheater group left over from a previous
     * attempt fades out when loading resumes.
     */
    private void showRandomTitles() {
        showContainer(loadingContainer);
        hideContainer(errorContainer);
        hideContainer(cheaterContainer);
    }

    /**
     * Offers to take the stored state. The description of the synchronizer's current state fills
     * the message, and "0" is used when there is no state or no description.
     */
    final void showSaveAlert() {
        String contentString = "0";

        StateData stateOnCloud = stateSynchronizer.getCurrentState();
        if (stateOnCloud != null && stateOnCloud.description != null) {
            contentString = stateOnCloud.description;
        }
        String message = LocalizationManager.format("ICLOUD_SYNC_ALERT_SUBMIT", contentString);
        String title = LocalizationManager.get("ICLOUD_SYNC_ALERT_TITLE");

        ActionSheet alert = resourceManager
                .getActionSheetBuilder()
                .backgroundColor(new Color(0xEBD677FF))
                .header(title, new Color(0x382E28FF))
                .description(message, new Color(0x382E28FF))
                .applyButton(LocalizationManager.get("ICLOUD_SYNC_CONTINUE_BUTTON"), new Runnable() {
                    @Override
                    public void run() {
                        // The sync is committed before the controller is told the conflict is
                        // resolved, so the controller continues with the chosen state applied.
                        stateSynchronizer.commitSync();
                        loadingController.onSaveConflictIsResolved();
                    }
                })
                .simpleTextButton(LocalizationManager.get("ICLOUD_SYNC_ALERT_CANCEL"), new Color(0x8D2109FF), new Runnable() {
                    @Override
                    public void run() {
                        showConfirmAlert();
                    }
                })
                .backPressHandling(new BaseBackPressManagerAdapter(), null)
                .build();

        stage.addActor(alert);
        alert.show();
    }

    /**
     * Lets action sheets, which expect an IBackPressManager of IBackPressListener, register with
     * the screen's BackPressManager of BackPressListener. Each wrapper just forwards
     * onBackPressed.
     */
    private class BaseBackPressManagerAdapter implements IBackPressManager {
        /**
         * Keyed by the caller's listener so removal can find the same wrapper that was registered.
         */
        private final Map<IBackPressListener, BackPressListener> wrappers = new HashMap<>();

        @Override
        public boolean addBackPressListener(final IBackPressListener backPressListener) {
            BackPressListener wrapper = new BackPressListener() {
                @Override
                public boolean onBackPressed() {
                    return backPressListener.onBackPressed();
                }
            };
            // Adding the same listener again replaces its map entry, so only the latest wrapper
            // can be removed through this adapter.
            wrappers.put(backPressListener, wrapper);
            return backPressManager.addBackPressListener(wrapper);
        }

        @Override
        public boolean removeBackPressListener(final IBackPressListener backPressListener) {
            BackPressListener wrapper = wrappers.remove(backPressListener);
            // Unknown listeners return false without touching the shared manager.
            return wrapper != null && backPressManager.removeBackPressListener(wrapper);
        }
    }

    /**
     * Maps each controller state to a reaction. Success, CheckSaveStateSuccess and ConfigSuccess
     * only notify the listener, if one was given, and leave the containers as they are. The
     * checking states show titles, the two error states swap groups, and the two alert states hide
     * every group before opening a dialog.
     */
    final void stateChanged(LoadingController.LoadingState state) {
        switch (state) {
            case Success: {
                if (listener != null) {
                    listener.onLoadingComplete();
                }
                break;
            }
            case NotInitialized:
            case CheckConfiguration:
            case CheckCheater: {
                showRandomTitles();
                break;
            }
            case CheckSaveStateSuccess: {
                if (listener != null) {
                    listener.onSynchronizationComplete();
                }
                break;
            }
            case ConfigSuccess: {
                if (listener != null) {
                    listener.onConfigurationLoaded();
                }
                break;
            }
            case DetectedNetworkError: {
                hideContainer(loadingContainer);
                showContainer(errorContainer);
                hideContainer(cheaterContainer);
                break;
            }
            case DetectedCheaterError: {
                hideContainer(loadingContainer);
                hideContainer(errorContainer);
                showContainer(cheaterContainer);
                break;
            }
            case ShowSaveAlert: {
                hideContainer(loadingContainer);
                hideContainer(errorContainer);
                hideContainer(cheaterContainer);
                showSaveAlert();
                break;
            }
            case ShowIncorrectPlayerIdAlert: {
                hideContainer(loadingContainer);
                hideContainer(errorContainer);
                hideContainer(cheaterContainer);
                showIncorrectIdAlert();
                break;
            }
        }
    }

    /**
     * Reached from the mismatch dialog's cancel button or back press; it ends the application
     * instead of continuing to load.
     */
    final void onIncorrectPlayerIdClosed() {
        Gdx.app.exit();
    }

    private void onIncorrectPlayerIdSelected(Integer buttonIndex) {
        loadingController.acceptIncorrectIdWarnings();
    }

    @Override
    public void dispose() {
        super.dispose();

        // Each path recorded at load time is released here, which is two entries: the chosen
        // background and the icon.
        for (String assetPath : assetsToUnload) {
            assetManager.unload(assetPath);
        }

        if (loadingBackPressSubs != null) {
            loadingBackPressSubs.unsubscribe();
        }
    }

    /**
     * Implemented by the owner of this screen to hear when configuration has loaded,
     * synchronization finished and loading succeeded.
     */
    public interface LoadingScreenListener {
        void onLoadingComplete();

        void onSynchronizationComplete();

        void onConfigurationLoaded();
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;

        if (backPressManager != null) {
            result = backPressManager.onBackPressed();
            if (result) {
                onIncorrectPlayerIdSelected(-1);
            }
        }

        return result;
    }
}
