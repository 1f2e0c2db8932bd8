/*
 * Draws an engine from three textures at indexes 0 to 2 of getTexturesPaths(): a centre button
 * that spins, a back plate and a light bulb overlay that blinks. createViews has to run before
 * startAnimations, since both loops act on images it creates. Each loop checks isAnimated() at the
 * end of every cycle; when it is false, the loop detaches itself and clears its field, so the next
 * startAnimations call starts a new one.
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

abstract class Engine12Controller extends BaseEngineController {

    private Action lightBulbsAction;
    private Action spinningAction;

    private Image centerButtonImage;
    private Image backImage;
    private Image lightBulbsImage;

    public Engine12Controller(AssetManager manager) {
        super(manager);
    }

    /**
     * Fades the bulbs fully out and back in, 0.2 seconds each way, so one blink lasts 0.4 seconds;
     * the null check keeps repeated calls from adding a second loop.
     */
    private void startLightBulbsAnimation() {
        if (lightBulbsAction == null) {
            lightBulbsAction = Actions.forever(Actions.sequence(
                    Actions.alpha(0, .2f, Interpolation.pow2),
                    Actions.alpha(1, .2f, Interpolation.pow2),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            lightBulbsImage.removeAction(lightBulbsAction);
                            lightBulbsAction = null;
                        }
                    })
            ));
            lightBulbsImage.addAction(lightBulbsAction);
        }
    }

    private void startSpinningAnimation() {
        if (spinningAction == null) {
            spinningAction = Actions.forever(Actions.sequence(
                    Actions.rotateBy(-360, 1),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            centerButtonImage.removeAction(spinningAction);
                            spinningAction = null;
                        }
                    })
            ));
            centerButtonImage.addAction(spinningAction);
        }
    }

    @Override
    protected void createViews() {
        centerButtonImage = new Image(getAssetManager().get(getTexturesPaths()[0], Texture.class));
        centerButtonImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(centerButtonImage, 30, 30);
        centerButtonImage.setPosition(getWidth() / 2, ScaleHelper.scale(20), Align.bottom);
        // Rotation happens around the origin, so centring it makes the button spin in place
        // instead of swinging about its corner.
        centerButtonImage.setOrigin(Align.center);
        addActor(centerButtonImage);

        backImage = new Image(getAssetManager().get(getTexturesPaths()[1], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 102, 66);
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);
        addActor(backImage);

        // Added after the back plate at the same height as the button, so the bulbs draw over
        // both.
        lightBulbsImage = new Image(getAssetManager().get(getTexturesPaths()[2], Texture.class));
        lightBulbsImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(lightBulbsImage, 32, 31);
        lightBulbsImage.setPosition(getWidth() / 2, ScaleHelper.scale(20), Align.bottom);
        addActor(lightBulbsImage);
    }

    @Override
    protected void startAnimations() {
        startLightBulbsAnimation();
        startSpinningAnimation();
    }
}
