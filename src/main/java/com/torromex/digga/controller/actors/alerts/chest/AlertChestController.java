/*
 * Builds a full-screen chest reward alert with a tinted backdrop, a central part whose contents
 * each subclass fills in through createDataInCircle, and two button groups that share one spot at
 * the bottom. The constructor creates everything in a fixed order and then starts the entrance
 * animation, in which the central part bounces in before the buttons fade in. When an alert is
 * assigned, the chest is read from its info map, and updateView makes exactly one of the two
 * groups visible. Watching an ad either switches to the take group or closes the alert, and taking
 * closes the alert and opens the chest through the game manager.
 */
package com.torromex.digga.controller.actors.alerts.chest;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.advertisement.AdvertisementCallback;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.chests.Chest;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.fortune.model.Delegate;
import com.torromex.fortune.model.FailDelegate;

/**
 * Subclasses supply the circle contents and may override the size, vertical position and circle
 * flag of the central part. These hooks run from this constructor, before any subclass constructor
 * body or field initializer, so a subclass field initializer would overwrite whatever
 * createDataInCircle stored in that field.
 */
abstract class AlertChestController extends AlertController {

    private static final float BASE_MAIN_PART_WIDTH = 240;
    private static final float BASE_MAIN_PART_HEIGHT = 240;
    private static final float BASE_MAIN_PART_Y = 179;
    /**
     * The colour is packed as RGBA8888, so the final byte is the alpha and the dimming overlay is
     * nearly opaque.
     */
    private static final Color BACKGROUND_COLOR = new Color(0x665C52F0);

    private Group mainPartGroup;
    private Group takeGroup;
    /**
     * takeGroup and adsGroup are both 280 by 130 scaled units and anchored at the same
     * bottom-centre point, so visibility alone decides which one the player sees.
     */
    private Group adsGroup;

    /**
     * This stays null until onAlertSet, and updateView treats a null chest as a case for the take
     * button.
     */
    private Chest chest;

    private AssetManager assetManager;

    AlertChestController(AlertContainerController alertContainerController, AssetManager assetManager) {
        super(alertContainerController);

        // The asset manager is stored before any UI is built because subclasses read it through
        // getAssetManager() inside createDataInCircle.
        this.assetManager = assetManager;

        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());
        createBackground();

        TextureAtlas defaultAtlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        TextureAtlas alertAtlas = assetManager.get(TextureHelper.getAlertSpritePackPath(), TextureAtlas.class);

        // The groups must exist before animateShowing touches them, and adding the central part
        // before the button groups draws the groups above it.
        generateMainPart(alertAtlas);
        createAds(defaultAtlas, alertAtlas);
        createTake(defaultAtlas);

        animateShowing();
    }

    /**
     * The central part shrinks to zero, waits 0.2 s, then bounces to full size over 0.4 s. Only
     * after that do both groups fade in over 0.2 s, so the buttons are fully shown about 0.8 s
     * after creation.
     */
    private void animateShowing() {
        takeGroup.getColor().a = 0;
        adsGroup.getColor().a = 0;

        mainPartGroup.setOrigin(Align.center);
        mainPartGroup.setScale(0);

        mainPartGroup.addAction(Actions.sequence(
                Actions.delay(0.2f, Actions.scaleTo(1, 1, 0.4f, Interpolation.bounceOut)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        takeGroup.addAction(Actions.alpha(1, 0.2f));
                        adsGroup.addAction(Actions.alpha(1, 0.2f));
                    }
                })
        ));
    }

    private void createAds(TextureAtlas defaultAtlas, TextureAtlas alertAtlas) {
        adsGroup = new Group();
        ScaleHelper.setSize(adsGroup, 280, 130);
        adsGroup.setPosition(getWidth() / 2, ScaleHelper.scale(30), Align.bottom);

        // The 50-pixel left and right edges are kept from stretching. The patch is scaled by one
        // factor on both axes so that its natural height matches the scaled 57-unit button height.
        NinePatch greenPatch = new NinePatch(defaultAtlas.findRegion("button_buy_active"), 50, 50, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), greenPatch.getTotalHeight());
        greenPatch.scale(scale, scale);

        TintFixedSizeButton watchAdsButton = new TintFixedSizeButton(new NinePatchDrawable(greenPatch));
        watchAdsButton.center();

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Bold);

        Label buttonLabel = new Label(LocalizationManager.get("ALERT_CHEST_BUTTON_WATCH_AD"), style);
        buttonLabel.setFontScale(ScaleHelper.scaleFont(16));
        buttonLabel.pack();

        watchAdsButton.add(buttonLabel).padBottom(ScaleHelper.scale(5)).spaceRight(ScaleHelper.scale(10));

        Image watchAdsIcon = new Image(alertAtlas.findRegion("chest_video_icon"));
        ScaleHelper.setSize(watchAdsIcon, 29, 23);
        watchAdsButton.add(watchAdsIcon);

        // The width follows the content: the label width plus the icon width plus 70 scaled units.
        // A longer translation therefore gives a wider button, while the height stays at 57.
        watchAdsButton.setSize(buttonLabel.getPrefWidth() + watchAdsIcon.getWidth() + ScaleHelper.scale(70), ScaleHelper.scale(57));

        watchAdsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                watchAd();
            }
        });

        // The button's top edge is 8 units below the group's top, which leaves the lower part of
        // the 130-unit group for the throw label.
        watchAdsButton.setPosition(adsGroup.getWidth() / 2, adsGroup.getHeight() - ScaleHelper.scale(8), Align.top);
        adsGroup.addActor(watchAdsButton);

        Label.LabelStyle throwStyle = new Label.LabelStyle();
        throwStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        throwStyle.fontColor = new Color(0xF08976FF);

        Label throwLabel = new Label(LocalizationManager.get("ALERT_CHEST_BUTTON_THROW"), throwStyle);
        throwLabel.setFontScale(ScaleHelper.scaleFont(18));
        throwLabel.pack();
        // Widening the label box by 50 and making it 50 tall, with centred text, enlarges the tap
        // area beyond the glyphs.
        throwLabel.setSize(throwLabel.getPrefWidth() + ScaleHelper.scale(50), ScaleHelper.scale(50));
        throwLabel.setPosition(adsGroup.getWidth() / 2, 0, Align.bottom);
        throwLabel.setAlignment(Align.center);
        throwLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // Throwing the chest away only closes the alert; unlike take, it never calls
                // openChest.
                closeRequest();
            }
        });
        adsGroup.addActor(throwLabel);

        addActor(adsGroup);
    }

    private void createBackground() {
        Image background = new Image(TextureHelper.fromColor(Color.WHITE));
        background.setFillParent(true);
        background.setColor(BACKGROUND_COLOR);

        addActor(background);
    }

    private void createTake(TextureAtlas defaultAtlas) {
        takeGroup = new Group();
        ScaleHelper.setSize(takeGroup, 280, 130);
        takeGroup.setPosition(getWidth() / 2, ScaleHelper.scale(30), Align.bottom);

        NinePatch greenPatch = new NinePatch(defaultAtlas.findRegion("button_buy_active"), 50, 50, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), greenPatch.getTotalHeight());
        greenPatch.scale(scale, scale);

        TintFixedSizeButton takeButton = new TintFixedSizeButton(new NinePatchDrawable(greenPatch));
        takeButton.center();

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Bold);

        Label buttonLabel = new Label(LocalizationManager.get("ALERT_CHEST_BUTTON_TAKE"), style);
        buttonLabel.setFontScale(ScaleHelper.scaleFont(16));
        buttonLabel.pack();

        takeButton.add(buttonLabel).padBottom(ScaleHelper.scale(5));
        // This uses the same sizing rule as the watch-ad button without the icon: the label width
        // plus 60 scaled units, with a height of 57.
        takeButton.setSize(buttonLabel.getPrefWidth() + ScaleHelper.scale(60), ScaleHelper.scale(57));
        takeButton.setPosition(takeGroup.getWidth() / 2, takeGroup.getHeight() / 2, Align.center);

        takeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                take();
            }
        });
        takeGroup.addActor(takeButton);

        addActor(takeGroup);
    }

    private void generateMainPart(TextureAtlas alertAtlas) {
        mainPartGroup = new Group();
        ScaleHelper.setSize(mainPartGroup, getMainPartWidth(), getMainPartHeight());
        // Subclass overrides of the size and Y hooks take effect here, and the group's bottom edge
        // sits at the scaled Y value.
        mainPartGroup.setPosition(getWidth() / 2, ScaleHelper.scale(getMainPartYPosition()), Align.bottom);

        if (isNeedWhiteCircle()) {
            Image circleBackground = new Image(alertAtlas.findRegion("alert_circle_bg"));
            circleBackground.setFillParent(true);

            mainPartGroup.addActor(circleBackground);
        }

        addActor(mainPartGroup);
        // The group is already sized when createDataInCircle runs, so subclasses can lay out
        // against its width and height.
        createDataInCircle(mainPartGroup);
    }

    protected abstract void createDataInCircle(Group mainPart);

    protected float getMainPartWidth() {
        return BASE_MAIN_PART_WIDTH;
    }

    protected float getMainPartHeight() {
        return BASE_MAIN_PART_HEIGHT;
    }

    protected boolean isNeedWhiteCircle() {
        return true;
    }

    public float getMainPartYPosition() {
        return BASE_MAIN_PART_Y;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected void onAlertSet() {
        // The chest is read before delegating to the base class, so the field is set by the time
        // the base handling runs. The cast fails if the stored value is not a Chest.
        chest = (Chest) getAlert().alertInfo.get(AlertInfo.chest.key);

        super.onAlertSet();
    }

    @Override
    protected void updateView() {
        // For example, a chest whose data says no-ads, or no chest at all, shows the take button,
        // and any other chest shows the watch-ad group. The second line mirrors the first.
        takeGroup.setVisible(chest == null || chest.getChestData().isNoAds());
        adsGroup.setVisible(!takeGroup.isVisible());
    }

    /**
     * This shows the take group whatever the chest's no-ads flag says; being final, it cannot be
     * changed by subclasses.
     */
    final void hideAdvertisement() {
        adsGroup.setVisible(false);
        takeGroup.setVisible(true);
    }

    private void take() {
        // The alert is closed before the chest is opened, and with no chest set, taking only
        // closes it.
        closeRequest();

        if (getChest() != null) {
            CoreManager.getInstance().getGameManager().openChest(getChest(), null, null);
        }
    }

    private void watchAd() {
        // Of the four callbacks, the second closes the alert. The other three, including the
        // failure callback whose id and message are ignored, switch to the take group.
        CoreManager.getInstance().getAdvertisementManager().showAdvertisement(new AdvertisementCallback(
                new Delegate() {
                    @Override
                    public void invoke() {
                        hideAdvertisement();
                    }
                },
                new Delegate() {
                    @Override
                    public void invoke() {
                        closeRequest();
                    }
                },
                new Delegate() {
                    @Override
                    public void invoke() {
                        hideAdvertisement();
                    }
                },
                new FailDelegate() {
                    @Override
                    public void invoke(int advId, String e) {
                        hideAdvertisement();
                    }
                }));
    }

    protected AssetManager getAssetManager() {
        return assetManager;
    }

    protected Chest getChest() {
        return chest;
    }
}
