/*
 * Abstract engine assembled from four subclass-supplied textures inside one root group: a back
 * image, two small wheels, a centred element and two big wheels, added in that order so later ones
 * draw on top. Starting animations makes the whole group vibrate in a short up-and-down loop,
 * while small wheels turn once every 0.4 s and big wheels once every 1 s. Each loop checks
 * isAnimated at the end of a cycle and removes itself, leaving the group at its original offset
 * and the wheels at their original angles. createViews must run before startAnimations, because
 * the start methods use root and the wheel arrays.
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

abstract class Engine7Controller extends BaseEngineController {

    /**
     * Unscaled x, y positions for each wheel, passed through ScaleHelper. Each array must hold at
     * least as many entries as its matching count constant, or the create loops index past the
     * end.
     */
    private static final Vector2[] SMALL_WHEELS_POSITIONS = {new Vector2(20, 8), new Vector2(45, 8)};
    private static final Vector2[] BIG_WHEELS_POSITIONS = {new Vector2(16, 44), new Vector2(66, 10)};
    private static final int SMALL_WHEELS_COUNT = 2;
    private static final int BIG_WHEELS_COUNT = 2;

    private Image element3Image;
    private Image backImage;
    private Image[] smallWheelImages;
    private Image[] bigWheelImages;

    /**
     * A null entry means that wheel has no running rotation; the stop step puts null back so a
     * later start can rebuild it.
     */
    private Action[] smallWheelsActions = new Action[SMALL_WHEELS_COUNT];
    private Action[] bigWheelsActions = new Action[BIG_WHEELS_COUNT];
    private Action jumpAction;

    private Group root;


    protected Engine7Controller(AssetManager assetManager) {
        super(assetManager);
    }

    private void createBigWheels() {
        bigWheelImages = new Image[BIG_WHEELS_COUNT];
        // Index 3 of the subclass paths is the big wheel texture, shared by both big wheel images.
        Texture wheelTexture = getAssetManager().get(getTexturesPaths()[3]);

        for (int i = 0; i < bigWheelImages.length; i++) {
            bigWheelImages[i] = new Image(wheelTexture);
            ScaleHelper.setSize(bigWheelImages[i], 17, 17);
            ScaleHelper.setPosition(bigWheelImages[i], BIG_WHEELS_POSITIONS[i].x,
                    BIG_WHEELS_POSITIONS[i].y);
            bigWheelImages[i].setOrigin(Align.center);

            root.addActor(bigWheelImages[i]);
        }
    }

    private void createSmallWheels() {
        smallWheelImages = new Image[SMALL_WHEELS_COUNT];
        // Index 1 is the small wheel texture, shared by both small wheel images.
        Texture wheelTexture = getAssetManager().get(getTexturesPaths()[1]);

        for (int i = 0; i < smallWheelImages.length; i++) {
            smallWheelImages[i] = new Image(wheelTexture);
            ScaleHelper.setSize(smallWheelImages[i], 11, 11);
            ScaleHelper.setPosition(smallWheelImages[i], SMALL_WHEELS_POSITIONS[i].x,
                    SMALL_WHEELS_POSITIONS[i].y);
            smallWheelImages[i].setOrigin(Align.center);

            root.addActor(smallWheelImages[i]);
        }
    }

    private void startBigWheelAnimation(int wheelNumber) {
        // The null check keeps repeated start calls from stacking a second forever rotation on the
        // same wheel.
        if (bigWheelsActions[wheelNumber] == null) {
            bigWheelsActions[wheelNumber] = Actions.forever(Actions.sequence(Actions.rotateBy(360, 1),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            bigWheelImages[wheelNumber].removeAction(bigWheelsActions[wheelNumber]);
                            bigWheelsActions[wheelNumber] = null;
                        }
                    })));
            bigWheelImages[wheelNumber].addAction(bigWheelsActions[wheelNumber]);
        }
    }

    private void startBigWheelsAnimations() {
        for (int wheelNumber = 0; wheelNumber < bigWheelImages.length; wheelNumber++) {
            startBigWheelAnimation(wheelNumber);
        }
    }

    private void startJumpAnimation() {
        if (jumpAction == null) {
            jumpAction = Actions.forever(
                    Actions.sequence(
                        Actions.moveBy(0, ScaleHelper.scale(2), 0.07f, Interpolation.pow2),
                        Actions.moveBy(0, ScaleHelper.scale(-2), 0.07f, Interpolation.pow2),
                        Actions.run(() -> {
                            if (!isAnimated()) {
                                root.removeAction(jumpAction);
                                jumpAction = null;
                            }
                        })));
            root.addAction(jumpAction);
        }
    }

    private void startSmallWheelAnimation(int wheelNumber) {
        if (smallWheelsActions[wheelNumber] == null) {
            smallWheelsActions[wheelNumber] = Actions.forever(
                Actions.sequence(
                    Actions.rotateBy(360, 0.4f),
                    Actions.run(()->{if(!isAnimated()){
                        smallWheelImages[wheelNumber].removeAction(smallWheelsActions[wheelNumber]);
                        smallWheelsActions[wheelNumber] = null;
                    }})));

            smallWheelImages[wheelNumber].addAction(smallWheelsActions[wheelNumber]);
        }
    }

    private void startSmallWheelsAnimations() {
        for (int wheelNumber = 0; wheelNumber < smallWheelImages.length; wheelNumber++) {
            startSmallWheelAnimation(wheelNumber);
        }
    }

    @Override
    protected void createViews() {
        // Wrapping all parts in root lets the jump move them together without shifting this
        // controller itself.
        root = new Group();
        root.setSize(getWidth(), getHeight());
        addActor(root);

        backImage = new Image(getAssetManager().<Texture>get(getTexturesPaths()[0], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 102, 67);
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);

        root.addActor(backImage);

        createSmallWheels();

        element3Image = new Image(getAssetManager().<Texture>get(getTexturesPaths()[2], Texture.class));
        element3Image.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(element3Image, 12, 12);
        // Centred horizontally, with its bottom edge 30 scaled units above the base.
        element3Image.setPosition(getWidth() / 2, ScaleHelper.scale(30), Align.bottom);

        root.addActor(element3Image);

        createBigWheels();
    }

    @Override
    protected void startAnimations() {
        startJumpAnimation();
        startBigWheelsAnimations();
        startSmallWheelsAnimations();
    }
}
