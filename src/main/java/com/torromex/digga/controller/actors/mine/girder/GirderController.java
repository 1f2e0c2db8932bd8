/*
 * Shows the girder stage of a mine level: a tappable girder picture, a countdown timer bar, a
 * button to pass the girder for crystals and an optional speed-up button. It subscribes to the
 * mine's level-changed event; on a girder level it loads that location's background texture,
 * refreshes its widgets and becomes visible, and otherwise it hides and unloads the texture. While
 * visible, act calls updateBreakTime once per period, and taps call it right away. That method
 * derives the remaining time, the girder picture and the button label from the current level, the
 * digger and the game state.
 */
package com.torromex.digga.controller.actors.mine.girder;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.level.Level;

import static com.badlogic.gdx.math.Interpolation.elasticOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class GirderController extends Group {

    private static final int GIRDER_IMAGES_COUNT = 4;

    /**
     * Seconds between the periodic refreshes driven by act.
     */
    private static final float UPDATE_TIMER_PERIOD = 1.f;

    private static final String MINE_BACKGROUND_PATH_TEMPLATE = "sprites/mine/backgrounds/mine_bg_%d.png";

    private static final String LOG_TAG = GirderController.class.getSimpleName();

    private AssetManager assetManager;
    private Image nextLevelBackground;

    private Image girderImage;
    /**
     * Valid indices run from 1 to GIRDER_IMAGES_COUNT, so -1 makes the first updateBreakTime
     * always set a drawable.
     */
    private int currentGirderIndex = -1;

    private Button speedUpButton;
    private Button crystalButton;
    private GirderTimer timer;
    private Label crystalButtonLabel;

    /**
     * Starting at one full period delays the first periodic refresh by a second; showing the view
     * already refreshes directly.
     */
    private float updateTime = UPDATE_TIMER_PERIOD;
    /**
     * -1 means no background texture is loaded; unloadOldBackground relies on this.
     */
    private int locationIndex = -1;

//========================================Initialization===================================================================================================

    public GirderController(AssetManager assetManager) {
        this.assetManager = assetManager;

        // Size comes first because later children are placed from getWidth and getHeight.
        ScaleHelper.setSize(this, 320.f, 300.f);

        //Order matters.
        createNextLevelImage();
        createSeparatorImage();
        createGirderImage();
        createTapButtonImage();
        createCrystalButton();
        createSpeedUpButton();
        createTimer();

        // digger and mine must be set before subscribing, because onLevelChanged reaches
        // updateBreakTime, which reads both.
        this.digger = CoreManager.getInstance().getGameManager().getState().getDigger();
        this.mine = CoreManager.getInstance().getGameManager().getState().getMine();

        this.mine.getLevelChangedEvent().subscribe(this::onLevelChanged);
    }

    private void createCrystalButton() {
        TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        // Only the 50-unit left and right borders keep their size when stretched; the patch is
        // then scaled so its total height matches the scaled 57.
        NinePatch upIcon = new NinePatch(spritePack.findRegion("button_buy_blue_active"), 50, 50, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), upIcon.getTotalHeight());
        upIcon.scale(scale, scale);
        crystalButton = new TintFixedSizeButton(new NinePatchDrawable(upIcon));
        crystalButton.center();
        crystalButton.setHeight(ScaleHelper.scale(57));
        crystalButton.padBottom(ScaleHelper.scale(4));

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0x10c1fbFF);
        // Starts with no text; updateBreakTime fills in the price and resizes the button to fit.
        crystalButtonLabel = new Label(null, style);
        crystalButtonLabel.setFontScale(ScaleHelper.scaleFont(20.f));
        crystalButtonLabel.pack();
        crystalButton.add(crystalButtonLabel);

        crystalButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onBuyForCrystalButtonPressed();
            }
        });

        Image crystalIcon = new Image(spritePack.findRegion("icon_crystal_big"));
        ScaleHelper.setSize(crystalIcon, 25.f, 25.f);
        crystalButton.add(crystalIcon).size(crystalIcon.getWidth(), crystalIcon.getHeight());
        this.addActor(crystalButton);
    }

    private void createGirderImage() {
        girderImage = new Image();
        ScaleHelper.setSize(girderImage, 320.f, 140.f);
        girderImage.setY(ScaleHelper.scale(142));
        girderImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDigButtonPressed();
            }
        });
        addActor(girderImage);
    }

    private void createNextLevelImage() {
        nextLevelBackground = new Image();
        this.addActor(nextLevelBackground);
    }

    private void createSeparatorImage() {
        TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        Image separatorImage = new Image(spritePack.findRegion("mine_bg_separator"));
        ScaleHelper.setSize(separatorImage, 320.f, 44.f);
        separatorImage.setY(ScaleHelper.scale(144));
        addActor(separatorImage);
    }

    private void createSpeedUpButton() {
        TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        speedUpButton = new TintFixedSizeButton(new TextureRegionDrawable(spritePack.findRegion("girder_button_x8")));
        ScaleHelper.setSize(speedUpButton, 108.f, 166.f);
        // Anchored by its top-left corner at the group's top; it stays hidden until the game state
        // asks for it.
        speedUpButton.setPosition(0, getHeight(), Align.topLeft);
        speedUpButton.setVisible(false);
        this.addActor(speedUpButton);

        speedUpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onSpeedUpButtonPressed();
            }
        });
    }

    private void createTapButtonImage() {
        TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        Image tapButton = new Image(spritePack.findRegion("girder_button"));
        ScaleHelper.setSize(tapButton, 60.f, 60.f);
        tapButton.setPosition(getWidth() - ScaleHelper.scale(24), getHeight() - ScaleHelper.scale(53), Align.topRight);
        // Purely decorative, so it never takes touches.
        tapButton.setTouchable(Touchable.disabled);
        addActor(tapButton);
    }

    private void createTimer() {
        timer = new GirderTimer(assetManager);
        timer.setPosition(getWidth()/2, getHeight() - ScaleHelper.scale(155), Align.top);
        addActor(timer);
    }

//=============================Handler methods====================================================================

    private void onBuyForCrystalButtonPressed() {
        AudioHelper.playSound(SoundType.tap);
        CoreManager.getInstance().getGameManager().passGirderForCrystal();
    }

    private void onDigButtonPressed() {
        // Play sound
        AudioHelper.playSound(SoundType.tap);

        // Make button shaking
        SequenceAction action = sequence( //
                Actions.moveBy(0, ScaleHelper.scale(-5), 0.05f, elasticOut), //
                Actions.moveBy(0, ScaleHelper.scale(5), 0.05f)
        );
        // The two moves cancel out, so the image ends where it started after 0.1 s.
        girderImage.addAction(action);

        // Does actual digging
        CoreManager.getInstance().getGameManager().tryToManualDig();
        // Refresh now so the timer and girder picture show the dig at once instead of on the next
        // tick.
        updateBreakTime();
    }

    final void onLevelChanged(Level level) {
        if (level.getLevelData().isGirder()) {
            // The old texture is unloaded before the new one is loaded, so each girder level holds
            // at most one background.
            unloadOldBackground();
            prepareBackground(level.getLocationIndex());
            updateBreakTime();
            setVisible(true);
        } else {
            setVisible(false);
            unloadOldBackground();
        }
    }

    private void onSpeedUpButtonPressed() {
        AudioHelper.playSound(SoundType.tap);
        // The requester is removed only inside the callback, after the view is refreshed.
        Loader.getInstance().addRequester(this);
        CoreManager.getInstance().getGameManager().trySpeedUpGirder(() -> {
            updateBreakTime();
            Loader.getInstance().removeRequester(this);
        });
    }

    private void prepareBackground(int locationIndex) {
        this.locationIndex = locationIndex;
        String path = String.format(MINE_BACKGROUND_PATH_TEMPLATE, locationIndex);
        assetManager.load(path, Texture.class);
        // finishLoading blocks until every queued asset is loaded, so the get that follows finds
        // the texture.
        assetManager.finishLoading();
        Texture backgroundTexture = assetManager.get(path, Texture.class);

        nextLevelBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(backgroundTexture)));
        ScaleHelper.setSize(nextLevelBackground, 320, 400);
        nextLevelBackground.setPosition(0, ScaleHelper.scale(166), Align.topLeft);
    }

//========================================Animations==========================================================================================
    private Action shakeAction;

    private void animateShaking() {
        // The null check keeps repeated starts from stacking a second endless action on the image.
        if (shakeAction == null) {
            shakeAction = forever(sequence( //
                    scaleTo(1.01f, 0.98f, 0.08f, elasticOut), //
                    scaleTo(1.f, 1.f, 0.08f, elasticOut),
                    Actions.run(() -> {
                        // The flag is checked once per cycle, so turning animation off lets the
                        // current wobble finish before the action is removed.
                        if (animated == false) {
                            stopShaking();
                        }
                    })
            ));
            girderImage.addAction(shakeAction);
        }
    }

    private void startAnimation() {
        animateShaking();
    }

    /**
     * Nothing happens here; shaking stops from the run step in the shake loop once animated is
     * false.
     */
    private void endAnimation() {
    }

    private void stopShaking() {
        if (shakeAction != null) {
            girderImage.removeAction(shakeAction);
            shakeAction = null;
        }
    }

//============================================Service methods==========================================================

    private void unloadOldBackground() {
        if (locationIndex >= 0) {
                String path = String.format(MINE_BACKGROUND_PATH_TEMPLATE, locationIndex);
                if (assetManager.isLoaded(path)) {
                    assetManager.unload(path);
                }
                // Reset even when the asset was not loaded, so a second call does nothing.
                locationIndex = -1;
            }
    }

    private Digger digger;
    private Mine mine;

    private void updateBreakTime() {
        // The cast truncates the seconds before scaling: work left 250 at speed 100 gives 2.5,
        // truncated to 2, so 2000 ms.
        long milis = (long) (mine.getCurrentLevel().getWorkLeft() / digger.getWattSpendingSpeed()) * 1000;

        timer.update(milis, mine.getCurrentLevel().getPartOfWork());

        // More work done gives a lower index: part 0 gives 4 - 0 = 4, part 0.5 gives 4 - 1 = 3,
        // part 1.0 gives 4 - 3 = 1. The small offset keeps exact multiples such as 0.25 in the
        // higher stage.
        int girderIndex = GIRDER_IMAGES_COUNT -
                (int) (mine.getCurrentLevel().getPartOfWork() * GIRDER_IMAGES_COUNT - 0.00001);
        // Clamps the index to the 1 to GIRDER_IMAGES_COUNT range of the girder atlas regions.
        if (girderIndex <= 0) {
            girderIndex = 1;
        } else if (girderIndex > GIRDER_IMAGES_COUNT) {
            girderIndex = GIRDER_IMAGES_COUNT;
        }

        // The atlas lookup and drawable swap run only when the stage changes, not on every
        // one-second refresh.
        if (currentGirderIndex != girderIndex) {
            TextureAtlas.AtlasRegion girderRegion =
                    assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class)
                    .findRegion("girder", girderIndex);
            girderImage.setDrawable(new TextureRegionDrawable(girderRegion));
            currentGirderIndex = girderIndex;
        }

        crystalButtonLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(CoreManager.getInstance().getGameManager().getState().getGirderPassPrice()));
        crystalButtonLabel.pack();
        // The button is widened to the label width plus a fixed scaled 65 for the crystal icon and
        // padding, then re-centred, since the price text can change length.
        crystalButton.setWidth(crystalButtonLabel.getWidth() + ScaleHelper.scale(65));
        crystalButton.setPosition(getWidth()/2, ScaleHelper.scale(155), Align.bottom);

        speedUpButton.setVisible(CoreManager.getInstance().getGameManager().getState().isShouldShowGirderSpeedUp());
    }

//=================================Getters/Setters======================================================================

    private boolean animated;

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        // Only a real change of the flag starts or ends the animation, so repeated calls with the
        // same value do nothing.
        if (this.animated != animated) {
            this.animated = animated;
            if (this.animated) {
                startAnimation();
            } else {
                endAnimation();
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (isVisible()) {
            if (updateTime <= 0) {
                // Adding the period keeps any overshoot: at -0.02 the next value is 0.98, so ticks
                // do not drift.
                updateTime += UPDATE_TIMER_PERIOD;
                updateBreakTime();
            }

            // Time counts down only while visible, so a hidden view builds up no pending refresh.
            updateTime -= delta;
        }
    }
}
