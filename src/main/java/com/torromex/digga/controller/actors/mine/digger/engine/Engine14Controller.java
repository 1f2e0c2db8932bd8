/*
 * Builds and animates an engine sprite from up to three textures: a fixed back plate, a wheel
 * spinning in its own group, and zero, one or two antennas hung on that group. Subclasses pick the
 * texture paths, which antennas exist and how far each one swings. createViews must run before
 * startAnimations, because the animations add actions to the views that createViews stores in
 * fields. Each looping action is kept in a field and removes itself at the end of a cycle once
 * isAnimated() returns false.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

abstract class Engine14Controller extends BaseEngineController {

    /**
     * Turns as a whole, so the wheel image and any antenna groups inside it spin together about
     * its center.
     */
    private Group wheelingGroup;
    private Image backImage;
    private Image wheelImage;

    private Group leftAntennaGroup;
    private Image leftAntenna;
    private Group rightAntennaGroup;
    private Image rightAntenna;

    /**
     * Each action field is null while its loop is not running; the start methods test this so
     * repeated starts never stack copies.
     */
    private Action wheelAction;
    private Action leftAntennaMoveAction;
    private Action leftAntennaRotateAction;
    private Action rightAntennaMoveAction;
    private Action rightAntennaRotateAction;

    protected abstract boolean isHasLeftAntenna();
    protected abstract boolean isHasRightAntenna();
    protected abstract float getAntennaRotateAngle(boolean isLeft);

    protected Engine14Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected void createViews() {
        // Texture index 0 is the back plate, 1 the wheel and 2 the antenna, so getTexturesPaths()
        // needs three entries when any antenna exists.
        backImage = new Image(getAssetManager().get(getTexturesPaths()[0], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 120, 103);
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);
        addActor(backImage);

        wheelingGroup = new Group();
        wheelingGroup.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(wheelingGroup, 41, 41);
        wheelingGroup.setPosition(getWidth() / 2, ScaleHelper.scale(-3), Align.bottom);
        wheelingGroup.setOrigin(Align.center);
        addActor(wheelingGroup);

        wheelImage = new Image(getAssetManager().get(getTexturesPaths()[1], Texture.class));
        wheelImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(wheelImage, 41, 41);
        wheelingGroup.addActor(wheelImage);

        // These tilts, 10 degrees for the left antenna and -45 for the right, are the rest angles
        // each swing leaves from and returns to.
        if (isHasLeftAntenna()) {
            leftAntennaGroup    = new Group();
            leftAntenna         = createAntennaView(leftAntennaGroup);
            leftAntennaGroup.setRotation(10);
        }

        if (isHasRightAntenna()) {
            rightAntennaGroup   = new Group();
            rightAntenna        = createAntennaView(rightAntennaGroup);
            rightAntennaGroup.setRotation(-45);
        }
    }

    @Override
    protected void startAnimations() {
        startWheelAnimation();

        if (isHasLeftAntenna()) {
            startAntennaAnimations(true);
        }

        if (isHasRightAntenna()) {
            startAntennaAnimations(false);
        }
    }

    private Image createAntennaView(Group antennaGroup) {
        Image antenna = new Image(getAssetManager().get(getTexturesPaths()[2], Texture.class));
        antenna.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(antenna, 47, 72);
        // The pivot sits near the antenna's base and the group copies it, so the group's swing
        // turns about the same point; both sides share this layout and differ only in tilt.
        antenna.setOrigin(ScaleHelper.scale(35), ScaleHelper.scale(4));

        antennaGroup.setSize(antenna.getWidth(), antenna.getHeight());
        antennaGroup.setOrigin(antenna.getOriginX(), antenna.getOriginY());
        ScaleHelper.setPosition(antennaGroup, 22, 15, Align.bottomRight);
        antennaGroup.addActor(antenna);
        wheelingGroup.addActor(antennaGroup);

        return antenna;
    }

    private void startAntennaAnimations(boolean left) {
        startAntennaMoveAnimation(left);
        startAntennaRotateAnimation(left);
    }

    private void startAntennaMoveAnimation(boolean left) {
        if ((left ? leftAntennaMoveAction : rightAntennaMoveAction) == null) {
            // The +360 turn in 0.6 seconds mirrors the wheel's -360 over the same time, so it
            // undoes the wheel's spin and only the group's swing changes the antenna's angle as
            // its base rides round.
            RepeatAction action = Actions.forever(Actions.sequence(
                Actions.rotateBy(360, 0.6f),
                Actions.run(() -> {
                    if (!isAnimated()) {
                        clearMoveActionForAntenna(left);
                    }
                })
            ));

            if (left) {
                leftAntennaMoveAction = action;
                leftAntenna.addAction(action);
            } else {
                rightAntennaMoveAction = action;
                rightAntenna.addAction(action);
            }
        }
    }

    private void startAntennaRotateAnimation(boolean left) {
        if ((left ? leftAntennaRotateAction : rightAntennaRotateAction) == null) {
            float angle = getAntennaRotateAngle(left);

            // With angle -25 and the left rest of 10, one cycle eases the group to -15 and back to
            // 10, 0.3 seconds each way, matching the wheel's 0.6-second cycle.
            RepeatAction action = Actions.forever(Actions.sequence(
                Actions.rotateBy(angle, 0.3f, Interpolation.pow2),
                Actions.rotateBy(-angle, 0.3f, Interpolation.pow2),
                Actions.run(() -> {
                    if (!isAnimated()) {
                        clearRotateActionForAntenna(left);
                    }
                })
            ));

            if (left) {
                leftAntennaRotateAction = action;
                leftAntennaGroup.addAction(action);
            } else {
                rightAntennaRotateAction = action;
                rightAntennaGroup.addAction(action);
            }
        }
    }

    /**
     * Removing the action and nulling its field lets a later startAnimations add a fresh loop.
     */
    private void clearRotateActionForAntenna(boolean left) {
        (left ? leftAntennaGroup : rightAntennaGroup).removeAction(left ? leftAntennaRotateAction : rightAntennaRotateAction);

        if (left) {
            leftAntennaRotateAction = null;
        } else {
            rightAntennaRotateAction = null;
        }
    }

    private void clearMoveActionForAntenna(boolean left) {
        (left ? leftAntenna : rightAntenna).removeAction(left ? leftAntennaMoveAction : rightAntennaMoveAction);

        if (left) {
            leftAntennaMoveAction = null;
        } else {
            rightAntennaMoveAction = null;
        }
    }

    /**
     * The stop check runs only after a full turn, so the wheel and its antennas come to rest at
     * the angle where they began.
     */
    private void startWheelAnimation() {
        if (wheelAction == null) {
            wheelAction = Actions.forever(Actions.sequence(
                Actions.rotateBy(-360, 0.6f),
                Actions.run(() -> {
                    if (!isAnimated()) {
                        wheelingGroup.removeAction(wheelAction);
                        wheelAction = null;
                    }
                })
            ));
            wheelingGroup.addAction(wheelAction);
        }
    }

}
