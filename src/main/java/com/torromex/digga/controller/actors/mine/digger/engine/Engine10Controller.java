/*
 * Abstract engine view built from four textures taken by index from getTexturesPaths: 0 a back
 * image, 1 a wheel drawn at four positions, 2 a light bulb, and 3 a spark inside its own group.
 * createViews, called from the base constructor, builds the actors; startAnimations attaches
 * looping actions to the bulb, each wheel and the spark. Each loop ends its cycle with a run step
 * that, once isAnimated is false, removes the action and nulls its field, so a later start builds
 * a fresh loop.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

import static com.torromex.common.ScaleHelper.scale;

abstract class Engine10Controller extends BaseEngineController {

    /**
     * Positions are in the units given to ScaleHelper.setPosition, relative to this group; the
     * array length decides how many wheels are created and animated.
     */
    private static final Vector2[] WHEELS_POSITIONS = new Vector2[]{
            new Vector2(49, 49),
            new Vector2(33, 43),
            new Vector2(26, 48),
            new Vector2(64, 43),
    };

    private Image backImage;
    private Image[] wheelsImages;
    private Image lightBulbImage;

    private Group sparkGroup;
    private Image sparkImage;

    private Action[] wheelsActions = new Action[WHEELS_POSITIONS.length];
    private Action lightBulbAction;
    private Action sparkAction;

    protected Engine10Controller(AssetManager assetManager) {
        super(assetManager);
    }

    private void createWheels() {
        wheelsImages = new Image[WHEELS_POSITIONS.length];

        Texture wheelTexture = (Texture) getAssetManager().get(getTexturesPaths()[1]);
        for (int i = 0; i < WHEELS_POSITIONS.length; i++) {
            wheelsImages[i] = new Image(wheelTexture);
            ScaleHelper.setSize(wheelsImages[i], 7, 7);
            ScaleHelper.setPosition(wheelsImages[i], WHEELS_POSITIONS[i].x, WHEELS_POSITIONS[i].y);
            // A centered origin makes each wheel spin in place rather than around its corner.
            wheelsImages[i].setOrigin(Align.center);

            addActor(wheelsImages[i]);
        }
    }

    private void startLightBulbAnimation() {
        // A non-null action means a loop may still be finishing its last cycle after animation was
        // switched off, so nothing is added and the bulb never runs two loops.
        if (lightBulbAction == null) {
            // One cycle takes 0.4 seconds: a fade to almost transparent over 0.2 seconds, then
            // back to opaque over 0.2.
            lightBulbAction = Actions.forever(
                    Actions.sequence(
                            Actions.alpha(0.01f, 0.2f, Interpolation.pow2),
                            Actions.alpha(1, 0.2f, Interpolation.pow2),
                            Actions.run(() -> {
                                if (!isAnimated()) {
                                    lightBulbImage.removeAction(lightBulbAction);
                                    lightBulbAction = null;
                                }
                            })
                    )
            );
            lightBulbImage.addAction(lightBulbAction);
        }
    }

    private void startSparkAnimation() {
        if (sparkAction == null) {
            // One cycle lasts 1.67 seconds: a 1 second pause; 0.2 seconds fading in while moving
            // to (27, 17); eight 0.04 second flips and hops through (27, 8), (42, 17), (42, 8) and
            // (60, 19); then 0.15 seconds fading out toward (80, 32). All coordinates are inside
            // sparkGroup and go through scale.
            sparkAction = Actions.forever(
                    Actions.sequence(
                            Actions.delay(1),
                            Actions.parallel(
                                    Actions.alpha(1, 0.2f),
                                    Actions.moveTo(scale(27), scale(17), 0.2f, Interpolation.pow2)
                            ),
                            Actions.rotateBy(180, 0.04f, Interpolation.pow2),
                            Actions.moveTo(scale(27), scale(8), 0.04f, Interpolation.pow2),
                            Actions.rotateTo(-30, 0.04f, Interpolation.pow2),
                            Actions.moveTo(scale(42), scale(17), 0.04f, Interpolation.pow2),
                            Actions.rotateBy(180, 0.04f, Interpolation.pow2),
                            Actions.moveTo(scale(42), scale(8), 0.04f, Interpolation.pow2),
                            Actions.rotateTo(-30, 0.04f, Interpolation.pow2),
                            Actions.moveTo(scale(60), scale(19), 0.04f, Interpolation.pow2),
                            Actions.parallel(
                                    Actions.alpha(0, 0.15f),
                                    Actions.moveTo(scale(80), scale(32), 0.15f, Interpolation.pow2)
                            ),
                            Actions.run(() -> {
                                // Returns the spark to its starting pose before the next pause, so
                                // every cycle begins from the same place and angle.
                                sparkImage.setPosition(0, 0);
                                sparkImage.setRotation(-30);
                                if (!isAnimated()) {
                                    sparkImage.removeAction(sparkAction);
                                    sparkAction = null;
                                }
                            })
                    )
            );

            sparkImage.addAction(sparkAction);
        }
    }

    private void startWheelAnimation(int index) {
        if (wheelsActions[index] == null) {
            // Each wheel turns a full 360 degrees every 0.6 seconds. The lambda captures index, so
            // each loop checks and clears only its own slot.
            wheelsActions[index] = Actions.forever(
                    Actions.sequence(
                            Actions.rotateBy(360, 0.6f),
                            Actions.run(() -> {
                                if (!isAnimated()) {
                                    wheelsImages[index].removeAction(wheelsActions[index]);
                                    wheelsActions[index] = null;
                                }
                            })
                    )
            );

            wheelsImages[index].addAction(wheelsActions[index]);
        }
    }

    private void startWheelsAnimations() {
        for (int i = 0; i < wheelsImages.length; i++) {
            startWheelAnimation(i);
        }
    }

    @Override
    protected void createViews() {
        backImage = new Image(getAssetManager().get(getTexturesPaths()[0], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 102, 66);
        // With Align.bottom, the given point is the image's bottom center, so the image is
        // centered on this group's width, which the base constructor set before calling
        // createViews.
        backImage.setPosition(getWidth() / 2.0f, scale(0), Align.bottom);
        addActor(backImage);

        createWheels();

        lightBulbImage = new Image(getAssetManager().get(getTexturesPaths()[2], Texture.class));
        lightBulbImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(lightBulbImage, 11, 11);
        ScaleHelper.setPosition(lightBulbImage, 61, 6);
        addActor(lightBulbImage);

        sparkGroup = new Group();
        ScaleHelper.setSize(sparkGroup, 37, 23);
        ScaleHelper.setPosition(sparkGroup, -9, 14);
        addActor(sparkGroup);

        sparkImage = new Image(getAssetManager().get(getTexturesPaths()[3], Texture.class));
        sparkImage.setSize(sparkGroup.getWidth(), sparkGroup.getHeight());
        sparkImage.setOrigin(Align.center);
        sparkImage.setRotation(-30);
        // The spark starts fully transparent and appears only when its animation fades it in.
        sparkImage.getColor().a = 0;
        sparkGroup.addActor(sparkImage);
    }

    @Override
    protected void startAnimations() {
        startLightBulbAnimation();
        startWheelsAnimations();
        startSparkAnimation();
    }
}
