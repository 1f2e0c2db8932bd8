/*
 * Builds a layered engine picture from textures looked up by index in getTexturesPaths(): index 0
 * is the back plate, 1 the chain strip, 2 the foreground cover and 3 to 5 the light bulb frames.
 * createViews must run before startAnimations, because every view field the animations use is
 * assigned there. startAnimations attaches two kinds of looping scene2d action: one shows a random
 * bulb each second, and one per chain bobs that chain up and down. Each loop removes itself and
 * clears its field once isAnimated() turns false, so a later startAnimations call can attach a
 * fresh one.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.views.ScissorGroup;

abstract class Engine11Controller extends BaseEngineController {

    /**
     * Chain offsets in unscaled units inside chainGroup, in pairs seven units apart; the array
     * length sets how many chain images and chain action slots exist.
     */
    private static final Vector2[] CHAIN_POSITIONS = new Vector2[]{
            new Vector2(5, 15),
            new Vector2(12, 15),
            new Vector2(22, 15),
            new Vector2(29, 15),
            new Vector2(39, 15),
            new Vector2(46, 15),
            new Vector2(56, 15),
            new Vector2(63, 15),
    };

    /**
     * Texture path indexes of the bulb frames; only one of them is visible at a time.
     */
    private static final int[] LIGHT_BULB_TEXTURE_INDEXES = new int[]{3, 4, 5};

    /**
     * One slot per chain; a null slot means that chain has no running loop.
     */
    private Action[] chainActions = new Action[CHAIN_POSITIONS.length];
    private Action bulbsAction;

    private Image backImage;
    private Image foregroundImage;

    private Group chainGroup;
    private Image[] chainImages;
    private Group lightBulbsGroup;
    private Image[] lightBulbsImages;


    public Engine11Controller(AssetManager manager) {
        super(manager);
    }

    /**
     * Picks an index from 0 to the last bulb inclusive and shows only that bulb, hiding the
     * others, so with three bulbs the same one can be chosen twice in a row. It runs from the bulb
     * loop, so it is also where that loop stops itself when animation is off.
     */
    final void animateLightBulbs() {
        int i = MathUtils.random(lightBulbsImages.length - 1);

        for (int j = 0; j < lightBulbsImages.length; j++) {
            lightBulbsImages[j].setVisible(i == j);
        }

        if (!isAnimated()) {
            lightBulbsGroup.removeAction(bulbsAction);
            bulbsAction = null;
        }
    }

    private void createChainViews() {
        chainGroup = new ScissorGroup();
        ScaleHelper.setSize(chainGroup, 74, 50);
        chainGroup.setPosition(getWidth() / 2, ScaleHelper.scale(11), Align.bottom);
        addActor(chainGroup);

        chainImages = new Image[CHAIN_POSITIONS.length];
        Texture texture = getAssetManager().get(getTexturesPaths()[1]);
        for (int i = 0; i < chainImages.length; i++) {
            chainImages[i] = new Image(texture);
            ScaleHelper.setSize(chainImages[i], 5, 81);
            // Align.top puts each chain's top edge 15 scaled units above the group's top; with a
            // height of 81 its bottom sits at 50 + 15 - 81 = -16, below the group.
            chainImages[i].setPosition(ScaleHelper.scale(CHAIN_POSITIONS[i].x),
                    chainGroup.getHeight() + ScaleHelper.scale(CHAIN_POSITIONS[i].y), Align.top);
            chainGroup.addActor(chainImages[i]);
        }
    }

    private void createLightBulbsViews() {
        lightBulbsGroup = new Group();
        ScaleHelper.setSize(lightBulbsGroup, 43, 60);
        ScaleHelper.setPosition(lightBulbsGroup, 18, 11);
        addActor(lightBulbsGroup);

        lightBulbsImages = new Image[LIGHT_BULB_TEXTURE_INDEXES.length];
        for (int i = 0; i < lightBulbsImages.length; i++) {
            lightBulbsImages[i] = new Image(getAssetManager().get(getTexturesPaths()[LIGHT_BULB_TEXTURE_INDEXES[i]],
                    Texture.class));
            lightBulbsImages[i].setSize(lightBulbsGroup.getWidth(), lightBulbsGroup.getHeight());
            lightBulbsGroup.addActor(lightBulbsImages[i]);
        }
    }

    private void startChainAnimation(int i) {
        // The null check stops repeated startAnimations calls from stacking a second loop on the
        // same chain.
        if (chainActions[i] == null) {
            // Even chains rise 15 units and fall back while odd chains do the reverse, so
            // neighbours move in opposite directions; one cycle takes 0.8 seconds and ends where
            // it began, so stopping after a cycle leaves the chain at its start height.
            chainActions[i] = Actions.forever(Actions.sequence(
                    Actions.moveBy(0, ScaleHelper.scale(i % 2 == 0 ? 15 : -15), .4f, Interpolation.pow2),
                    Actions.moveBy(0, ScaleHelper.scale(i % 2 == 0 ? -15 : 15), .4f, Interpolation.pow2),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            chainImages[i].removeAction(chainActions[i]);
                            chainActions[i] = null;
                        }
                    })
            ));
            chainImages[i].addAction(chainActions[i]);
        }
    }

    private void startChainsAnimations() {
        for (int i = 0; i < chainImages.length; i++) {
            startChainAnimation(i);
        }
    }

    private void startLightBulbsAnimations() {
        if (bulbsAction == null) {
            bulbsAction = Actions.forever(Actions.sequence(
                    Actions.delay(1),
                    Actions.run(this::animateLightBulbs)
            ));
            lightBulbsGroup.addAction(bulbsAction);
        }
    }

    /**
     * Actors are added back to front, so the foreground covers the chains and the bulbs draw above
     * everything.
     */
    @Override
    protected void createViews() {
        backImage = new Image(getAssetManager().get(getTexturesPaths()[0], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 102, 73);
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);
        addActor(backImage);

        createChainViews();

        foregroundImage = new Image(getAssetManager().get(getTexturesPaths()[2], Texture.class));
        foregroundImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(foregroundImage, 80, 67);
        foregroundImage.setPosition(getWidth() / 2, ScaleHelper.scale(6), Align.bottom);
        addActor(foregroundImage);

        createLightBulbsViews();
    }

    @Override
    protected void startAnimations() {
        startLightBulbsAnimations();
        startChainsAnimations();
    }
}
