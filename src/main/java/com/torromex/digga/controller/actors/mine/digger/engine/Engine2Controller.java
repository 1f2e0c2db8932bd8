/*
 * Builds a six-image engine sprite from five preloaded textures and animates four of the images
 * with repeating scene2d actions: a stretching pipe, two spinning wheels and a blinking bulb.
 * createViews adds the images in draw order, so the lower element is drawn over both wheels and
 * the bulb over everything. Each start method stores its action in a field that prevents
 * duplicates while it runs. At the end of each cycle the action checks isAnimated() and, when that
 * is false, removes itself and clears the field so a later startAnimations call creates it again.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

public class Engine2Controller extends BaseEngineController {

    /**
     * Index 2 serves both wheels, so five paths cover six images.
     */
    private static final String[] TEXTURES_PATHS = new String[] {
            "sprites/digger/engine/engine_2/en2_el1.png",
            "sprites/digger/engine/engine_2/en2_el2.png",
            "sprites/digger/engine/engine_2/en2_el3.png",
            "sprites/digger/engine/engine_2/en2_el4.png",
            "sprites/digger/engine/engine_2/en2_el5.png"
    };

    private Image element1Image;
    private Image element4Image;
    private Image pipeImage;
    private Image wheel1Image;
    private Image wheel2Image;
    private Image lightBulbImage;

    private Action pipeAction;
    private Action wheel1Action;
    private Action wheel2Action;
    private Action lightBulbAction;

    public Engine2Controller(AssetManager assetManager) {
        super(assetManager);
    }

    private void startLightBulbAnimation() {
        if (lightBulbAction == null) {
            // Fades almost fully out and back in over 0.4 s; because the stop check only runs
            // after the fade-in, the bulb rests fully opaque when stopped.
            lightBulbAction = Actions.forever(Actions.sequence(Actions.alpha(0.01f, 0.2f, Interpolation.pow2),
                    Actions.alpha(1f, 0.2f, Interpolation.pow2),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            lightBulbImage.removeAction(lightBulbAction);
                            lightBulbAction = null;
                        }
                    })));
            lightBulbImage.addAction(lightBulbAction);
        }
    }

    private void startPipeAnimation() {
        if (pipeAction == null) {
            // Stretches the pipe to 110% height and back in 0.4 s; with its origin at the bottom,
            // set in createViews, the stretch grows upward from its base.
            pipeAction = Actions.forever(Actions.sequence(Actions.scaleTo(1f, 1.1f, 0.2f, Interpolation.pow2),
                    Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            pipeImage.removeAction(pipeAction);
                            pipeAction = null;
                        }
                    })));
            pipeImage.addAction(pipeAction);
        }
    }

    private void startWheel1Animation() {
        if (wheel1Action == null) {
            // Turns 72 degrees per second, a fifth of wheel2's speed; after a stop it rests at a
            // multiple of 72 degrees from its start rather than at the start angle.
            wheel1Action = Actions.forever(Actions.sequence(Actions.rotateBy(72, 1f),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            wheel1Image.removeAction(wheel1Action);
                            wheel1Action = null;
                        }
                    })));
            wheel1Image.addAction(wheel1Action);
        }
    }

    private void startWheel2Animation() {
        if (wheel2Action == null) {
            // Makes a full turn each second, so the stop check runs once per revolution and leaves
            // the wheel at its starting angle.
            wheel2Action = Actions.forever(Actions.sequence(Actions.rotateBy(360, 1f),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            wheel2Image.removeAction(wheel2Action);
                            wheel2Action = null;
                        }
                    })));
            wheel2Image.addAction(wheel2Action);
        }
    }

    //region Overrides
    @Override
    protected void createViews() {
        element1Image = new Image(getAssetManager().get(TEXTURES_PATHS[0], Texture.class));
        element1Image.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(element1Image, 102, 60);
        // Bottom-center anchoring centers the element horizontally; this depends on the group's
        // width being set before createViews runs.
        element1Image.setPosition(getWidth() / 2, ScaleHelper.scale(6), Align.bottom);
        addActor(element1Image);

        pipeImage = new Image(getAssetManager().get(TEXTURES_PATHS[1], Texture.class));
        pipeImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(pipeImage, 32, 73);
        pipeImage.setPosition(getWidth() / 2, ScaleHelper.scale(6), Align.bottom);
        pipeImage.setOrigin(Align.bottom);
        addActor(pipeImage);

        wheel1Image = new Image(getAssetManager().get(TEXTURES_PATHS[2], Texture.class));
        wheel1Image.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(wheel1Image, 36, 36);
        ScaleHelper.setPosition(wheel1Image, 13, 14);
        wheel1Image.setOrigin(Align.center);
        addActor(wheel1Image);

        wheel2Image = new Image(getAssetManager().get(TEXTURES_PATHS[2], Texture.class));
        wheel2Image.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(wheel2Image, 36, 36);
        // Anchored by its bottom-right corner, so the 13 and 14 offsets count from the group's
        // right edge, mirroring the values given for wheel1 on the left.
        wheel2Image.setPosition(getWidth() - ScaleHelper.scale(13), ScaleHelper.scale(14), Align.bottomRight);
        wheel2Image.setOrigin(Align.center);
        addActor(wheel2Image);

        // Added after both wheels, so this element is drawn on top of them.
        element4Image = new Image(getAssetManager().get(TEXTURES_PATHS[3], Texture.class));
        element4Image.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(element4Image, 70, 41);
        element4Image.setPosition(getWidth() / 2, 0, Align.bottom);
        addActor(element4Image);

        lightBulbImage = new Image(getAssetManager().get(TEXTURES_PATHS[4], Texture.class));
        lightBulbImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(lightBulbImage, 6, 6);
        ScaleHelper.setPosition(lightBulbImage, 60, 12);
        addActor(lightBulbImage);
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    @Override
    protected void startAnimations() {
        startPipeAnimation();
        startWheel1Animation();
        startWheel2Animation();
        startLightBulbAnimation();
    }
    //endregion
}
