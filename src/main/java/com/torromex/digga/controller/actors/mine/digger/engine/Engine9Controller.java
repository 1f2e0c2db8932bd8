/*
 * Builds an engine sprite inside one root group: three pistons behind a back image, a big wheel, a
 * fixed overlay element and two small wheels. Four looping actions drive it: the big wheel turns
 * one way and the small wheels turn the other, the whole root bounces, and pistons stroke at
 * random. Because every part lives in root, the bounce moves them all together. createViews must
 * run first, since every start method uses the actors it creates. Each loop is kept in a field
 * where null means not running, and at the end of each cycle it removes itself once isAnimated()
 * turns false.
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

abstract class Engine9Controller extends BaseEngineController {

    private static final Vector2[] PISTONS_POSITIONS = {new Vector2(46, 45), new Vector2(32, 45), new Vector2(18, 45)};
    private static final Vector2[] SMALL_WHEELS_POSITIONS = {new Vector2(16, 23), new Vector2(43, 23)};
    /**
     * Texture path indexes matched by position to SMALL_WHEELS_POSITIONS: wheel 0 uses path 4 and
     * wheel 1 uses path 5.
     */
    private static final int[] SMALL_WHEELS_TEXTURE_INDEXES = {4, 5};
    private Image bigWheelImage;
    private Action bigWheelAction;
    private Image element4Image;
    private Image[] smallWheelsImages;
    private Action jumpAction;
    /**
     * One slot per small wheel; null means that wheel has no rotation loop.
     */
    private Action[] smallWheelsActions = new Action[SMALL_WHEELS_POSITIONS.length];
    private Action pistonAction;
    private Image backImage;
    private Image[] pistonImages;
    private Group root;
    private Group pistonGroup;

    protected Engine9Controller(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * MathUtils.random(int) includes both ends, so random(2) picks piston 0, 1 or 2. A stroke
     * rises 20 scaled units in 0.14 s and falls 20 in 0.4 s. That nets to zero and lasts 0.54 s,
     * longer than the 0.3 s tick. Skipping a piston that still has actions stops a second stroke
     * from overlapping one in progress.
     */
    final void animateRandomPiston() {
        if (isAnimated()) {
            Image pistonImage = pistonImages[MathUtils.random(pistonImages.length - 1)];
            if (!pistonImage.hasActions()) {
                pistonImage.addAction(sequence(Actions.moveBy(0, ScaleHelper.scale(20), 0.14f, Interpolation.pow2),
                        Actions.moveBy(0, ScaleHelper.scale(-20), 0.4f, Interpolation.pow2)));
            }
        }
    }

    private void createPistons() {
        pistonGroup = new Group();
        // The pistons sit in their own group so the tick loop attaches to pistonGroup, not to a
        // piston. hasActions() on a piston then reflects only its own stroke.
        pistonGroup.setSize(root.getWidth(), root.getHeight());
        root.addActor(pistonGroup);
        pistonImages = new Image[PISTONS_POSITIONS.length];
        Texture texture = getAssetManager().get(getTexturesPaths()[0]);
        for (int i = 0; i < pistonImages.length; i++) {
            pistonImages[i] = new Image(texture);
            ScaleHelper.setSize(pistonImages[i], 8, 27);
            ScaleHelper.setPosition(pistonImages[i], PISTONS_POSITIONS[i].x, PISTONS_POSITIONS[i].y);
            pistonGroup.addActor(pistonImages[i]);
        }
    }

    private void createSmallWheels() {
        smallWheelsImages = new Image[SMALL_WHEELS_POSITIONS.length];
        for (int i = 0; i < smallWheelsImages.length; i++) {
            smallWheelsImages[i] = new Image(getAssetManager().get(getTexturesPaths()[SMALL_WHEELS_TEXTURE_INDEXES[i]], Texture.class));
            ScaleHelper.setSize(smallWheelsImages[i], 14, 14);
            ScaleHelper.setPosition(smallWheelsImages[i], SMALL_WHEELS_POSITIONS[i].x, SMALL_WHEELS_POSITIONS[i].y);
            smallWheelsImages[i].setOrigin(Align.center);
            root.addActor(smallWheelsImages[i]);
        }
    }

    private void startBigWheelAnimation() {
        if (bigWheelAction == null) {
            // Rotates -360 degrees per second, the opposite direction from the small wheels; the
            // stop check follows a full turn, so the wheel halts at its starting angle.
            bigWheelAction = forever(sequence(Actions.rotateBy(-360.0f, 1), Actions.run(() -> {
                if (!isAnimated()) {
                    bigWheelImage.removeAction(bigWheelAction);
                    bigWheelAction = null;
                }
            })));
            bigWheelImage.addAction(bigWheelAction);
        }
    }

    private void startJumpAnimation() {
        if (jumpAction == null) {
            // Up 2 and down 2 scaled units in 0.07 s each, a 0.14 s cycle with no net movement, so
            // stopping after a cycle leaves root at its original height.
            jumpAction = forever(sequence(
                    Actions.moveBy(0, ScaleHelper.scale(2), 0.07f, Interpolation.bounce),
                    Actions.moveBy(0, ScaleHelper.scale(-2), 0.07f, Interpolation.bounce),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            root.removeAction(jumpAction);
                            jumpAction = null;
                        }
                    })));
            root.addAction(jumpAction);
        }
    }

    private void startPistonsAnimations() {
        if (pistonAction == null) {
            // Every 0.3 s it tries one piston stroke, then checks whether to stop;
            // animateRandomPiston also checks isAnimated() itself, so no new stroke starts once
            // animation is off.
            pistonAction = forever(sequence(delay(0.3f),
                    Actions.run(this::animateRandomPiston),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            pistonGroup.removeAction(pistonAction);
                            pistonAction = null;
                        }
                    })));
            pistonGroup.addAction(pistonAction);
        }
    }

    private void startSmallWheelAnimation(int i) {
        if (smallWheelsActions[i] == null) {
            smallWheelsActions[i] = forever(sequence(Actions.rotateBy(360.0f, 0.6f), Actions.run(() -> {
                if (!isAnimated()) {
                    smallWheelsImages[i].removeAction(smallWheelsActions[i]);
                    smallWheelsActions[i] = null;
                }
            })));
            smallWheelsImages[i].addAction(smallWheelsActions[i]);
        }
    }

    private void startSmallWheelsAnimations() {
        for (int i = 0; i < smallWheelsImages.length; i++) {
            startSmallWheelAnimation(i);
        }
    }

    @Override
    protected void createViews() {
        // Everything goes in root rather than directly on the controller, so the jump loop can
        // move all parts at once.
        root = new Group();
        root.setSize(getWidth(), getHeight());
        addActor(root);

        // The pistons are created before the back image, so they draw beneath it and show only
        // where it leaves them visible.
        createPistons();

        backImage = new Image(getAssetManager().get(getTexturesPaths()[1], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 100, 83);
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);
        root.addActor(backImage);

        bigWheelImage = new Image(getAssetManager().get(getTexturesPaths()[2], Texture.class));
        bigWheelImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(bigWheelImage, 19, 19);
        ScaleHelper.setPosition(bigWheelImage, 27, 21);
        // A centred origin makes the big wheel spin in place.
        bigWheelImage.setOrigin(Align.center);
        root.addActor(bigWheelImage);

        // The fourth element is added after the big wheel, so it draws over it; it has no
        // animation of its own.
        element4Image = new Image(getAssetManager().get(getTexturesPaths()[3], Texture.class));
        element4Image.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(element4Image, 30, 10);
        ScaleHelper.setPosition(element4Image, 21, 25);
        root.addActor(element4Image);

        // The small wheels are added last, so they draw on top of every other part in root.
        createSmallWheels();
    }

    @Override
    protected void startAnimations() {
        startBigWheelAnimation();
        startJumpAnimation();
        startSmallWheelsAnimations();
        startPistonsAnimations();
    }
}
