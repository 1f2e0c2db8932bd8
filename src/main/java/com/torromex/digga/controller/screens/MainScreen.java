/*
 * Builds and runs the main game screen. The constructor hands the default sprite atlas to the
 * shared games manager and clears the shared alert manager. show() then builds every actor in
 * createViews, fetches the alert and tutorial managers, and subscribes to events from the fortune,
 * game, tutorial, digital star, referral and alert managers. After that it starts the mine and the
 * music and runs the tutorial, lucky bonus and digital star checks. Event handlers toggle button
 * visibility, animate the lucky bonus button, hide the mine while a clan alert is open and open
 * alerts. dispose() releases the referral subscription and three controllers.
 */
package com.torromex.digga.controller.screens;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torromex.blackbears.BlackbearsGamesManager;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.ClanButton;
import com.torromex.digga.controller.actors.CommonInfoPanelController;
import com.torromex.digga.controller.actors.DiggerEffectsController;
import com.torromex.digga.controller.actors.MonsterInMineController;
import com.torromex.digga.controller.actors.actionSheet.ActionSheet;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.energyPipe.EnergyPipeActor;
import com.torromex.digga.controller.actors.ingameNotifications.NotificationController;
import com.torromex.digga.controller.actors.kilometerCounter.KilometersCounterController;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.actors.mine.MineController;
import com.torromex.digga.controller.actors.shop.ShopMainController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.fortune.FortuneManager;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.digger.DiggerStatistic;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.tutorial.ITutorialState;
import com.torromex.digga.model.tutorial.TutorialManager;
import com.torromex.digga.view.ArealButton;
import com.torromex.digga.view.LuckyBonusTimer;
import com.torromex.digga.view.MovableButton;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Func1;

/**
 * Actors are created in show() rather than the constructor, so every view field stays null until
 * show() has run.
 */
public class MainScreen extends BaseScreen {

    private AlertContainerController alertContainerViewController;
    private AlertManager alertManager;
    /**
     * Set to true on the first call of showVkAlertIfNeeded whether or not the alert appeared, so
     * that check runs at most once per screen instance.
     */
    private boolean vkConnectAlertShowed = false;
    private MineController mine;

    private ArealButton fortuneOnButton;

    /**
     * The only subscription kept in a field; it is cancelled on the first referral reward and
     * again in dispose.
     */
    private Subscription referralSubscription;

    private TutorialManager tutorialManager;

    private MovableButton fortuneOffButton;
    private MovableButton digitalStarButton;
    private MovableButton diggerButton;
    private LuckyBonusTimer luckyBonusTimer;

    private ClanButton clanButton;

    private CommonInfoPanelController commonInfoPanel;
    private EnergyPipeActor energyPipe;
    private DiggerEffectsController effectsController;
    private ShopMainController shopController;
    private ArealButton luckyBonusButton;

    private KilometersCounterController counterController;

    private NotificationController notificationController;

    private static final String LOG_TAG = MainScreen.class.getSimpleName();

    private AssetManager assetManager;

    /**
     * AssetManager.get throws if the default sprite pack is not loaded yet, so loading must finish
     * before this screen is constructed.
     */
    public MainScreen(Viewport viewport, AssetManager assetManager) {
        super(viewport);

        this.assetManager = assetManager;

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        BlackbearsGamesManager.getInstance().setAtlas(atlas);

        // Clears the shared alert manager before this screen subscribes to it or shows any alert.
        CoreManager.getInstance().getAlertManager().clear();
        setShowDebugInfo(false);
    }

    /**
     * Shown only when the feature is enabled in configuration and the manager reports it is
     * initialised. This runs in show() and again on the manager's initialize event, so the button
     * can appear later if initialisation finishes after the screen opens.
     */
    private void checkDigitalStar() {
        digitalStarButton.setVisible(GameConfiguration.getInstance().getDigitalStarData().isEnabled()
                && CoreManager.getInstance().getDigitalStarManager().isInitialised());
    }

    /**
     * Animates the lucky bonus button in or out from the game state's current flag. Touch stays
     * disabled while either animation runs, so the button cannot be tapped half-scaled.
     */
    private void checkLuckyBonus() {
        if (CoreManager.getInstance().getGameManager().getState().isLuckyBonusEnabled()) {
            luckyBonusButton.setVisible(true);
            luckyBonusButton.setTouchable(Touchable.disabled);
            luckyBonusButton.setScale(0);
            luckyBonusButton.getColor().a = 0;
            // Cancelling pending actions matters here: if a hide animation were still running, its
            // final step would set the button invisible right after this show.
            luckyBonusButton.clearActions();
            // Refreshes the timer before the fade-in, so the button never appears with a stale
            // value.
            luckyBonusTimer.forceTick();
            luckyBonusButton.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.2f, Interpolation.pow2Out), Actions.alpha(1, 0.2f)),
                    Actions.run(() -> luckyBonusButton.setTouchable(Touchable.childrenOnly))));
        } else {
            // The hide scales down over 0.3s while alpha reaches 0 after 0.2s. The final step
            // hides the button and restores childrenOnly touch, so the button is back in its
            // normal touch state.
            luckyBonusButton.setTouchable(Touchable.disabled);
            luckyBonusButton.clearActions();
            luckyBonusButton.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0, 0, 0.3f, Interpolation.pow2Out), Actions.alpha(0, 0.2f)),
                    Actions.run(() -> {
                        luckyBonusButton.setVisible(false);
                        luckyBonusButton.setTouchable(Touchable.childrenOnly);
                    })));
        }
    }

    /**
     * Shows at most one tutorial alert: the first unfinished step in a fixed order. It runs on
     * show and after every finished tutorial step, so the steps chain one after another.
     */
    private void checkTutorialForShowing() {
        ITutorialState state = tutorialManager.getState();

        if (!state.isWelcomeCompleted()){
            alertManager.showWelcomeTutorialAlert();
        } else if (!state.isEnergyCompleted()){
            alertManager.showEnergyTutorialAlert();
        } else if (!state.isWarehouseOpenCompleted()) {
            alertManager.showWarehouseOpenTutorialAlert();
        } else if (!state.isLevelingOpenCompleted() &&
                state.isWarehouseSellCompleted()) {
            alertManager.showLevelingOpenTutorialAlert();
        } else if (state.isFirstPartTutorialCompleted() &&
                !state.isSecondPartTutorialCompleted()) {
            Map<Integer,Artifact> boughtArtifacts = CoreManager.getInstance().getGameManager().getState().getBoughtArtifacts();
            // The artifacts alert is shown only when exactly one artifact was bought. With null,
            // zero or, for example, two bought artifacts, the second part is marked complete
            // without any alert.
            if (boughtArtifacts == null || boughtArtifacts.size() != 1){
                tutorialManager.completeSecondPartTutorial();
            } else {
                alertManager.showArtifactsOpenTutorialAlert();
            }
        }
    }

    /**
     * Builds the fortune button shown when a free spin is available: a rotating shine image behind
     * a tappable icon that opens the fortune wheel.
     */
    private void createFortuneOnButton(TextureAtlas atlas) {
        Image bg = new Image(atlas.findRegion("landing_shine_bg"));
        bg.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(bg, 182, 182);
        // Rotates -180 degrees every 5 seconds, forever. The origin set just below is already in
        // place when the action first runs, so the shine spins around its centre.
        bg.addAction(Actions.forever(Actions.rotateBy(-180, 5)));
        bg.setOrigin(Align.center);

        TextureRegionDrawable contentDrawable= new TextureRegionDrawable(atlas.findRegion("landing_button_fortune_on"));

        TintFixedSizeButton button = new TintFixedSizeButton(contentDrawable);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                openFortune();
            }
        });
        ScaleHelper.setSize(button, 75, 85);

        fortuneOnButton = new ArealButton(bg, button);
        // Right edge sits 53 scaled units past the stage's right edge, vertically centred, so part
        // of the button lies off screen.
        fortuneOnButton.setPosition(stage.getWidth() + ScaleHelper.scale(53),
                stage.getHeight() / 2, Align.right);
    }

    /**
     * Builds the lucky bonus button: a rotating glow behind a group that holds the icon button and
     * a countdown timer.
     */
    private void createLuckyBonusButton(TextureAtlas atlas) {
        Image bg = new Image(atlas.findRegion("lucky_glow"));
        bg.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(bg, 180, 180);
        bg.addAction(Actions.forever(Actions.rotateBy(-180, 5)));
        bg.setOrigin(Align.center);

        TextureRegionDrawable contentDrawable= new TextureRegionDrawable(atlas.findRegion("lucky_icon"));

        TintFixedSizeButton button = new TintFixedSizeButton(contentDrawable);
        ScaleHelper.setSize(button, 90, 90);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);

                alertManager.showLuckyBonusAlert();
            }
        });
        // The group is touchable for its children only, and the timer is not touchable, so only
        // the icon button receives taps.
        Group container = new Group();
        container.setSize(button.getWidth(), button.getHeight());
        container.addActor(button);
        container.setTouchable(Touchable.childrenOnly);

        luckyBonusTimer = new LuckyBonusTimer();
        ScaleHelper.setSize(luckyBonusTimer, 56, 21);
        // The timer's bottom centre sits 25 scaled units above the container's bottom.
        luckyBonusTimer.setPosition(container.getWidth() / 2, ScaleHelper.scale(25), Align.bottom);
        luckyBonusTimer.setTouchable(Touchable.disabled);
        container.addActor(luckyBonusTimer);

        luckyBonusButton = new ArealButton(bg, container);
        // Top-left corner sits 60 scaled units left of the stage and 30 below its top, so the glow
        // partly extends off screen.
        luckyBonusButton.setPosition(ScaleHelper.scale(-60), stage.getHeight() - ScaleHelper.scale(30), Align.topLeft);
    }

    /**
     * Creates and lays out every screen actor from stage dimensions. Later calls depend on earlier
     * ones: the digger and digital star buttons are positioned from the lucky bonus button. The
     * addActor order at the end sets draw order and hit order, with later actors on top.
     */
    private void createViews() {
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        mine = new MineController(stage.getWidth(), stage.getHeight(), assetManager);

        energyPipe = new EnergyPipeActor(assetManager);
        energyPipe.setPosition(stage.getWidth() / 2, ScaleHelper.scale(67), Align.bottom);

        createLuckyBonusButton(atlas);

        Image diggerBg = new Image(atlas.findRegion("landing_button_share"));
        diggerButton = new MovableButton(diggerBg);
        diggerButton.setMoveOffset(ScaleHelper.scale(-15));
        ScaleHelper.setSize(diggerButton, 67, 107);
        // getY() is the lucky bonus button's bottom edge, so the digger button's top sits 20
        // scaled units below it. This only works because createLuckyBonusButton ran above.
        diggerButton.setPosition(0, luckyBonusButton.getY() - ScaleHelper.scale(20), Align.topLeft);
        diggerButton.addListener(this::openSharing);

        Image digitalStarBg = new Image(atlas.findRegion("digitalstar_gift_slider"));
        digitalStarButton = new MovableButton(digitalStarBg);
        digitalStarButton.setMoveOffset(ScaleHelper.scale(-15));
        ScaleHelper.setSize(digitalStarButton, 67, 82);
        // Its bottom sits 7 scaled units below the digger button's top, so the two buttons overlap
        // by that amount.
        digitalStarButton.setPosition(0, diggerButton.getY(Align.top) - ScaleHelper.scale(7), Align.bottomLeft);
        digitalStarButton.addListener(this::openDigitalStar);

        luckyBonusButton.toFront();

        Image fortuneOffBg = new Image(atlas.findRegion("landing_button_fortune_off"));
        fortuneOffButton = new MovableButton(fortuneOffBg);
        fortuneOffButton.setMoveOffset(ScaleHelper.scale(15));
        ScaleHelper.setSize(fortuneOffButton, 67, 107);
        // Shares its right-edge, mid-height anchor with the fortune-on button.
        // onFreeSpinValueChanged keeps exactly one of the two visible.
        fortuneOffButton.setPosition(stage.getWidth(),
                                     stage.getHeight() / 2,
                                     Align.right);
        fortuneOffButton.addListener(this::openFortune);

        createFortuneOnButton(atlas);

        commonInfoPanel = new CommonInfoPanelController(assetManager);
        commonInfoPanel.setPosition(stage.getWidth(), stage.getHeight(), Align.topRight);

        counterController = new KilometersCounterController(assetManager);
        counterController.setPosition(stage.getWidth() / 2, stage.getHeight() - ScaleHelper.scale(74), Align.top);

        MonsterInMineController monsterController = new MonsterInMineController(
                stage.getWidth(), stage.getHeight(), assetManager);

        shopController = new ShopMainController(assetManager);
        // Closing the shop can trigger the mine boosters tutorial alert.
        shopController.getOpenStateChangedEvent().subscribe(this::onShopOpenStateChanged);
        shopController.setPosition(0, 0);

        effectsController = new DiggerEffectsController();
        effectsController.setPosition(stage.getWidth() / 2, stage.getHeight() - ScaleHelper.scale(114), Align.top);

        alertContainerViewController = new AlertContainerController(assetManager);

        Actor actionSheet = ActionSheet.generateNewInstance(
                new ActionSheet.Textures(
                        atlas.findRegion("action_sheet_bg"),
                        atlas.findRegion("action_sheet_close_button")
                ), CoreManager.getInstance().getBackPressManager());
        actionSheet.setSize(stage.getWidth(), stage.getHeight());

        Actor loader = Loader.generateNewInstance(stage.getWidth(), stage.getHeight(), assetManager);

        // Forwards the digger controller's events to the effects controller.
        mine.getDiggerController().addListener(effectsController.getListener());

        clanButton = new ClanButton(assetManager);
        clanButton.setPosition(ScaleHelper.scale(13), stage.getHeight() - ScaleHelper.scale(2), Align.topLeft);
        clanButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                tryOpenClans();
            }
        });

        notificationController = new NotificationController(stage.getWidth(), stage.getHeight());

        // Order matters: the loader, action sheet and notifications come last, so they draw over
        // and take touches before the alerts and game UI.
        stage.addActor(mine);
        stage.addActor(energyPipe);
        stage.addActor(diggerButton);
        stage.addActor(digitalStarButton);
        stage.addActor(luckyBonusButton);
        stage.addActor(clanButton);
        stage.addActor(fortuneOffButton);
        stage.addActor(fortuneOnButton);
        stage.addActor(counterController);
        stage.addActor(commonInfoPanel);
        stage.addActor(effectsController);
        stage.addActor(monsterController);
        stage.addActor(shopController);
        stage.addActor(alertContainerViewController);
        stage.addActor(loader);
        stage.addActor(actionSheet);
        stage.addActor(notificationController);

    }

    final void onClanAlertClosed(Void __) {
        setGameUIEnabled(true);
    }

    final void onClanAlertOpened(Void __) {
        setGameUIEnabled(false);
    }

    /**
     * Exactly one of the two fortune buttons is visible for either value.
     */
    final void onFreeSpinValueChanged(boolean freeSpinAvailable) {
        fortuneOnButton.setVisible(freeSpinAvailable);
        fortuneOffButton.setVisible(!freeSpinAvailable);
    }

    final void onLuckyBonusUpdated(Void __) {
        checkLuckyBonus();
    }


    /**
     * Cancels the subscription first, so only the first reward event is handled. It then shows the
     * crystal alert with the added coins and reports to the referral manager that the alert was
     * shown.
     */
    final void onReferralInstalls(BigInteger addedCoins) {
        if (referralSubscription != null)
            referralSubscription.unsubscribe();
        CoreManager.getInstance()
                .getAlertManager()
                .showCrystalAlert(LocalizationManager.get("REFERAL_ALERT_TITLE"), addedCoins);
        CoreManager.getInstance().getReferalsManager().alertShown();
    }

    final void onShopOpenStateChanged(boolean opened) {
        // Shows the mine boosters tutorial only after the shop closes, only while that step is
        // unfinished and only once the first tutorial part is complete.
        if (!opened && !tutorialManager.getState().isMineBoostersCompleted() && tutorialManager.getState().isFirstPartTutorialCompleted()) {
            // Passes showVkAlertIfNeeded for the alert manager to run, so the VK prompt is tied to
            // this tutorial alert.
            alertManager.showTutorialMineBoostersAlert(this::showVkAlertIfNeeded);
        }
    }

    final void onTutorialComplete(Void __) {
        checkTutorialForShowing();
    }

    final void openDigitalStar() {
        AudioHelper.playSound(SoundType.tap);

        alertManager.showDigitalStarAlert();
    }

    final void openFortune() {
        AudioHelper.playSound(SoundType.tap);

        alertManager.showFortuneWheelAlert();
    }

    final void openSharing() {
        AudioHelper.playSound(SoundType.tap);
        Digger digger = CoreManager.getInstance().getGameManager().getState().getDigger();
        List<Part> parts = digger.getParts();
        // Builds the statistic from the current digger, which the digger alert receives along with
        // the parts.
        DiggerStatistic stat = DiggerStatistic.from(digger);


        alertManager.showDiggerAlert(parts, parts, stat, true);
    }

    /**
     * Only the mine's visibility changes; buttons and panels stay as they are.
     */
    private void setGameUIEnabled(boolean enabled) {
        mine.setVisible(enabled);
    }


    /**
     * Shows the VK prompt only when it has not been checked before, no social network is connected
     * and VK is allowed. Example: a first call while connected shows nothing but still sets the
     * flag, so a later call after disconnecting also shows nothing.
     */
    final void showVkAlertIfNeeded() {
        boolean connectedToSocialNetwork = CoreManager.getInstance().getGeneralManager().getState().getNetworkType() != SocialNetworkType.None;
        if (!vkConnectAlertShowed && !connectedToSocialNetwork &&
                CoreManager.getInstance().getGeneralManager().getState().isVkAllowed()) {
            alertManager.showConnectToVKAlert();
        }
        vkConnectAlertShowed = true;
    }

    @SuppressWarnings({
            "ConstantConditions",
            "RedundantCast"
    })
    // Hides the mine while a clan alert is open.
    private void subscribeToAlertManager() {
        // Only clan alerts pass the filter. Each kind is then mapped to Void, so the handlers
        // match the Void-argument signature used by the other event handlers.
        final Func1<Alert.Kind, Boolean> isClanKind = kind -> kind == Alert.Kind.Clan;
        // The cast gives the null literal the Void type, so the lambda fits Func1<Alert.Kind,
        // Void>.
        final Func1<Alert.Kind, Void> toVoid = kind -> (Void)null;
        alertManager.getAlertWithKindOpenedEvent()
                    .filter(isClanKind)
                    .map(toVoid)
                    .subscribe(this::onClanAlertOpened);
        alertManager.getAlertWithKindClosedEvent()
                    .filter(isClanKind)
                    .map(toVoid)
                    .subscribe(this::onClanAlertClosed);
    }

    /**
     * When clans are unavailable, a tap plays no sound and opens nothing.
     */
    private void tryOpenClans() {
        if (ClansCore.getInstance().isClansAvailable()) {
            AudioHelper.playSound(SoundType.tap);

            alertManager.showClanAlert();
        }
    }

    /**
     * The null checks cover dispose running before show(), when no views have been created.
     */
    @Override
    public void dispose() {
        super.dispose();
        if(referralSubscription != null)
            referralSubscription.unsubscribe();
        if(commonInfoPanel != null)
            commonInfoPanel.dispose();
        if(alertContainerViewController != null)
            alertContainerViewController.dispose();
        if(notificationController != null)
            notificationController.dispose();
    }

    @Override
    public void resize(int width, int height) {
        // The third argument centres the camera on the updated viewport.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        // Views must exist first: the handlers subscribed below and the checks at the end all use
        // the buttons and the mine.
        super.show();

        createViews();

        CoreManager servicesManager = CoreManager.getInstance();

        // Assigned after createViews; the click listeners built there read alertManager only when
        // clicked, by which time it is set.
        alertManager = servicesManager.getAlertManager();

        tutorialManager = servicesManager.getTutorialManager();

        // Needs alertManager assigned on the line above, or the subscription calls would fail on a
        // null field.
        subscribeToAlertManager();

        FortuneManager fortuneManager = servicesManager.getFortuneManager();


        fortuneManager.getFreeSpinValueChangedEvent().subscribe(this::onFreeSpinValueChanged);
        // Syncs the fortune buttons with the current free-spin state right away instead of waiting
        // for the next event.
        onFreeSpinValueChanged(fortuneManager.getState().isFreeSpinAvailable());

        servicesManager.getGameManager().getLuckyBonusUpdatedEvent().subscribe(this::onLuckyBonusUpdated);
        tutorialManager.getTutorialStepFinishedEvent().subscribe(this::onTutorialComplete);
        servicesManager.getDigitalStarManager().getInitializeEvent().subscribe(__ -> checkDigitalStar());
        // Started only after the handlers are subscribed.
        mine.start();
        servicesManager.getAudioController().getMusicMixer().play();

        referralSubscription = servicesManager.getReferalsManager().
                getReferralRewardEvent().subscribe(this::onReferralInstalls);

        // Initial checks for state that existed before the subscriptions, so the screen reflects
        // it without waiting for an event.
        checkTutorialForShowing();
        checkLuckyBonus();
        checkDigitalStar();

        // The VK prompt is considered at show only once the second tutorial part is complete.
        // Otherwise it can still come later through the mine boosters tutorial alert.
        if(tutorialManager.getState().isSecondPartTutorialCompleted())
            showVkAlertIfNeeded();
    }
}
