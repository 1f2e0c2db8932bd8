/*
 * Builds an engine sprite from two textures inside one inner group and animates it: the whole
 * group bobs down and up while the wheel image spins about its centre. createViews must run before
 * startAnimations, since the start methods act on root and wheelImage. Each looping action checks
 * isAnimated at the end of every cycle and removes itself. The engine therefore comes to rest at
 * its starting offset and angle, and a later start call can build a fresh action.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

public class Engine5Controller extends BaseEngineController {

    /**
     * Index 0 is the body image and index 1 the wheel, as read by createViews.
     */
    private static final String[] TEXTURES_PATHS = {"sprites/digger/engine/engine_6/en5_3_el1.png",
                                                    "sprites/digger/engine/engine_6/en5_3_el2.png"};
    private Group root;

    private Image element1Image;
    private Image wheelImage;

    private Action jumpAction;
    private Action wheelAction;


    public Engine5Controller(AssetManager assetManager) {
        super(assetManager);
    }

    private void startJumpAnimation() {
        // The null check keeps repeated start calls from stacking a second forever action on the
        // group; the field is cleared only by the stop step below.
        if (jumpAction == null) {
            jumpAction = Actions.forever(
                    Actions.sequence(
                        Actions.moveBy(0, ScaleHelper.scale(-5), 0.6f, Interpolation.pow2),
                        Actions.moveBy(0, ScaleHelper.scale(5), 0.6f, Interpolation.pow2),
                        // stop at the end of a cycle once animation is turned off
                        Actions.run(()->{if(!isAnimated()){
                            root.removeAction(jumpAction);
                            jumpAction = null;
                        }})));
            root.addAction(jumpAction);
        }
    }

    private void startWheelAnimation() {
        if (wheelAction == null) {
            // A full 360-degree turn takes 2 s; checking only after the turn ends leaves the wheel
            // at its original angle when stopped.
            wheelAction = Actions.forever(Actions.sequence(
                    Actions.rotateBy(360, 2),
                    Actions.run(()->{if(!isAnimated()){
                        wheelImage.removeAction(wheelAction);
                        wheelAction = null;
                    }})));
            wheelImage.addAction(wheelAction);
        }
    }

    @Override
    protected void createViews() {
        // Both images are children of root rather than of this controller, so the jump moves body
        // and wheel together.
        root = new Group();
        root.setSize(getWidth(), getHeight());
        addActor(root);

        element1Image = new Image(getAssetManager().<Texture>get(TEXTURES_PATHS[0], Texture.class));
        element1Image.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(element1Image, 102, 67);
        element1Image.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);

        root.addActor(element1Image);

        wheelImage = new Image(getAssetManager().<Texture>get(TEXTURES_PATHS[1], Texture.class));
        wheelImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(wheelImage, 42, 42);
        ScaleHelper.setPosition(wheelImage, 48, 4);
        // The centred origin makes rotateBy spin the wheel in place rather than around its corner.
        wheelImage.setOrigin(Align.center);

        root.addActor(wheelImage);
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    @Override
    protected void startAnimations() {
        startWheelAnimation();
        startJumpAnimation();
    }
}
