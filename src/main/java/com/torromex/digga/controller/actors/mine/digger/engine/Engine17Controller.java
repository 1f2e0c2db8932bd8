/*
 * Builds and animates a layered digger engine from textures that concrete subclasses select by
 * index into their path table. createViews adds a back plate, an optional cap, spinning big
 * wheels, half-turning small wheels and subclass-made switches as non-touchable images, and sorts
 * each moving part into one of four lists. startAnimations then walks those lists and attaches
 * looping actions. Each loop re-checks isAnimated at the end of every cycle and clears its own
 * actions once that returns false, so parts stop at their starting pose. The lists are assigned
 * only in createViews, so it must run before startAnimations.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torromex.common.ScaleHelper;

abstract class Engine17Controller extends BaseEngineController {
    private Image backImage;
    private Image cap;

    /**
     * Moving parts grouped by animation kind. Subclasses add their switches to the two switch
     * lists from createSwitches, and each list is replaced with a fresh empty one on every
     * createViews call.
     */
    protected Array<Image> horizontalSwitches;
    protected Array<Image> verticalSwitches;
    protected Array<Image> rotatingDiscs;
    protected Array<Image> halfRotatingDiscs;


    protected Engine17Controller(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * The cap bobs up 7 scaled units and back with the same randomly chosen duration, so each
     * cycle ends where it started; a duration of 0.4 gives a 0.8 second bob. The null check covers
     * engines without a cap texture, and the hasActions check keeps repeated startAnimations calls
     * from stacking a second loop.
     */
    private void animateCap() {
        if (cap != null && !cap.hasActions()) {
            float duration = MathUtils.random(0.3f, 0.5f);
            cap.addAction(Actions.forever(Actions.sequence(
                    Actions.moveBy(0, ScaleHelper.scale(7f), duration, Interpolation.fade),
                    Actions.moveBy(0, ScaleHelper.scale(-7f), duration, Interpolation.fade),
                    Actions.run(() -> {
                        // Checked once per full cycle, so after animation is turned off the cap
                        // still finishes the current bob and stops at its resting height.
                        if (!isAnimated()) {
                            cap.clearActions();
                        }
                    }))));
        }
    }

    /**
     * Each small wheel turns back half a turn and forward again, netting zero rotation per cycle.
     * A random start delay of 0.2 to 0.8 seconds and a per-wheel duration keep the wheels out of
     * step.
     */
    private void animateHalfRotatingDiscs() {
        halfRotatingDiscs.forEach(item -> {
            if (!item.hasActions()) {
                float duration = MathUtils.random(0.5f, 1);
                item.addAction(Actions.delay(MathUtils.random(0.2f, 0.8f),
                        Actions.forever(Actions.sequence(
                        Actions.rotateBy(-180, duration),
                        Actions.rotateBy(180, duration),
                        Actions.run(() -> {
                            if (!isAnimated()) {
                                item.clearActions();
                            }
                        })))));
            }
        });
    }

    /**
     * Switches slide right 4 scaled units and back. The random 0.2 to 1 second delay wraps the
     * forever loop, so it offsets the start phase once rather than pausing between cycles.
     */
    private void animateHorizontalSwitches() {
        horizontalSwitches.forEach(item -> {
            if (!item.hasActions()) {
                float duration = MathUtils.random(0.2f, 0.5f);
                item.addAction(Actions.delay(MathUtils.random(0.2f, 1),
                        Actions.forever(Actions.sequence(
                        Actions.moveBy(ScaleHelper.scale(4f), 0, duration),
                        Actions.moveBy(ScaleHelper.scale(-4f), 0, duration),
                        Actions.run(() -> {
                            if (!isAnimated()) {
                                item.clearActions();
                            }
                        })))));
            }
        });
    }

    private void animateRotatingDiscs() {
        rotatingDiscs.forEach(item -> {
            if (!item.hasActions()) {
                float duration = MathUtils.random(0.5f, 1);
                // The direction from randomSign is evaluated once when the action is built, so a
                // disc keeps spinning the same way until its actions are cleared. A full 360
                // degree turn per cycle leaves it looking unchanged when it stops.
                item.addAction(Actions.forever(Actions.sequence(
                        Actions.rotateBy(360 * MathUtils.randomSign(), duration),
                        Actions.run(() -> {
                            if (!isAnimated()) {
                                item.clearActions();
                            }
                        }))));
            }
        });
    }

    /**
     * Same pattern as the horizontal switches, but moving along the y axis.
     */
    private void animateVerticalSwitches() {
        verticalSwitches.forEach(item -> {
            if (!item.hasActions()) {
                float duration = MathUtils.random(0.2f, 0.5f);
                item.addAction(Actions.delay(MathUtils.random(0.2f, 1),
                        Actions.forever(Actions.sequence(
                        Actions.moveBy(0, ScaleHelper.scale(4f), duration),
                        Actions.moveBy(0, ScaleHelper.scale(-4f), duration),
                        Actions.run(() -> {
                            if (!isAnimated()) {
                                item.clearActions();
                            }
                        })))));
            }
        });
    }

    /**
     * A negative texture index means the subclass has no such part; createViews then skips that
     * part entirely, so its position and quantity getters are never consulted.
     */
    private boolean isBackImageExists() {
        return getBackTextureIndex() >= 0;
    }

    private boolean isBigWheelImageExists() {
        return getBigWheelTextureIndex() >= 0;
    }

    private boolean isCapImageExists() {
        return getCapTextureIndex() >= 0;
    }

    private boolean isSmallDarkWheelImageExists() {
        return getSmallDarkWheelTextureIndex() >= 0;
    }

    private boolean isSmallLightWheelImageExists() {
        return getSmallLightWheelTextureIndex() >= 0;
    }

    private boolean isSwitchImageExists() {
        return getSwitchTextureIndex() >= 0;
    }

    protected abstract void createSwitches();

    @Override
    protected void createViews() {
        // Fresh lists on each build, so createSwitches and the wheel loops below always fill empty
        // collections.
        horizontalSwitches = new Array<>();
        verticalSwitches = new Array<>();
        rotatingDiscs = new Array<>();
        halfRotatingDiscs = new Array<>();

        // Actors are added in the order back plate, cap, big wheels, small wheels, switches, and
        // scene2d draws later children on top, so wheels and switches appear over the plate and
        // cap.
        if (isBackImageExists()) {
            backImage = new Image(getAssetManager().get(getTexturesPaths()[getBackTextureIndex()], Texture.class));
            backImage.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(backImage, 120, 103);
            // Align.bottom makes x the horizontal center and y the bottom edge, so the plate sits
            // centered on this actor's base.
            backImage.setPosition(getWidth() / 2, 0, Align.bottom);
            addActor(backImage);
        }

        if (isCapImageExists()) {
            cap = new Image(getAssetManager().get(getTexturesPaths()[getCapTextureIndex()], Texture.class));
            cap.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(cap, 67, 35.5f);
            cap.setPosition(getWidth() / 2, ScaleHelper.scale(65.5f), Align.bottom);
            addActor(cap);
        }

        if (isBigWheelImageExists()) {
            for (int i = 0; i < getBigWheelQuantity(); i++) {
                Image wheel = new Image(getAssetManager().get(getTexturesPaths()[getBigWheelTextureIndex()], Texture.class));
                wheel.setTouchable(Touchable.disabled);
                ScaleHelper.setSize(wheel, 18, 18);
                // Subclass positions are unscaled offsets from the horizontal center and from the
                // bottom. For example, (12, 37.5) puts the wheel's center at getWidth() / 2 +
                // scale(12), scale(37.5).
                wheel.setPosition(getWidth() / 2 + ScaleHelper.scale(getBigWheelPosition(i).x),
                        ScaleHelper.scale(getBigWheelPosition(i).y), Align.center);
                // A centered origin makes rotation spin the wheel in place instead of swinging it
                // around its corner.
                wheel.setOrigin(Align.center);
                rotatingDiscs.add(wheel);
                addActor(wheel);
            }
        }

        if (isSmallDarkWheelImageExists()) {
            for (int i = 0; i < getSmallDarkWheelQuantity(); i++) {
                Image wheel = new Image(getAssetManager().get(getTexturesPaths()[getSmallDarkWheelTextureIndex()], Texture.class));
                wheel.setTouchable(Touchable.disabled);
                ScaleHelper.setSize(wheel, 9, 9);
                wheel.setPosition(getWidth() / 2 + ScaleHelper.scale(getSmallDarkWheelPosition(i).x),
                        ScaleHelper.scale(getSmallDarkWheelPosition(i).y), Align.center);
                wheel.setOrigin(Align.center);
                // Small wheels start a quarter turn off, and the half-rotation loop returns each
                // one to this angle at the end of every cycle.
                wheel.rotateBy(90);
                halfRotatingDiscs.add(wheel);
                addActor(wheel);
            }
        }

        if (isSmallLightWheelImageExists()) {
            // The light wheel has a single position, so exactly one is created.
            for (int i = 0; i < 1; i++) {
                Image wheel = new Image(getAssetManager().get(getTexturesPaths()[getSmallLightWheelTextureIndex()], Texture.class));
                wheel.setTouchable(Touchable.disabled);
                ScaleHelper.setSize(wheel, 9, 9);
                wheel.setPosition(getWidth() / 2 + ScaleHelper.scale(getSmallLightWheelPosition().x),
                        ScaleHelper.scale(getSmallLightWheelPosition().y), Align.center);
                wheel.setOrigin(Align.center);
                wheel.rotateBy(90);
                halfRotatingDiscs.add(wheel);
                addActor(wheel);
            }
        }

        // Switches come last so they draw above the wheels, and createSwitches runs only after the
        // lists above exist.
        if (isSwitchImageExists()) {
            createSwitches();
        }
    }

    protected abstract int getBackTextureIndex();

    protected abstract Vector2 getBigWheelPosition(int index);

    protected abstract int getBigWheelQuantity();

    protected abstract int getBigWheelTextureIndex();

    protected abstract int getCapTextureIndex();

    protected abstract Vector2 getSmallDarkWheelPosition(int index);

    protected abstract int getSmallDarkWheelQuantity();

    protected abstract int getSmallDarkWheelTextureIndex();

    protected abstract Vector2 getSmallLightWheelPosition();

    protected abstract int getSmallLightWheelTextureIndex();

    protected abstract int getSwitchTextureIndex();

    @Override
    protected void startAnimations() {
        // Each animate method skips items that already have actions, so calling this again while
        // parts are still looping adds nothing.
        animateHorizontalSwitches();
        animateVerticalSwitches();
        animateRotatingDiscs();
        animateHalfRotatingDiscs();
        animateCap();
    }
}
