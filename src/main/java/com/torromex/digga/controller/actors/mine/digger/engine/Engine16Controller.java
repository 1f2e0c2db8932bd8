/*
 * Builds and animates the layered parts of an engine sprite: a back plate, thin switches, thick
 * switches made by subclasses and a spinning disc. createViews reads texture indices, counts and
 * unscaled offsets from the abstract hooks, creates a part only when its index is not negative,
 * and sorts the switches into horizontalSwitches or verticalSwitches. startAnimations relies on
 * createViews having filled those lists and the disc image. It gives every idle image a looping
 * action that checks isAnimated() once per cycle and ends itself when that is false, which leaves
 * the part at its starting pose.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torromex.common.ScaleHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Base of the engines from
 * {@link Engine16_1Controller} to {@link Engine16_3Controller}.
 * Subclasses provide the texture indices and positions; this class implements
 * the common switches and disc functionality.
 */

abstract class Engine16Controller extends BaseEngineController {
    protected Array<Image> horizontalSwitches;
    protected Array<Image> verticalSwitches;

    private Image backImage;
    private Image discImage;

    /**
     * Kept so the loop's own run step can remove it, and as a flag telling animateDisc that a
     * rotation is already running; null otherwise.
     */
    private Action discAction;

    protected Engine16Controller(AssetManager assetManager) {
        super(assetManager);
    }

    private void animateDisc() {
        if(!discImage.hasActions() && discAction == null) {
            // One -360 degree turn every half second; the stop check comes after each full turn,
            // so the disc halts at its original angle.
            discAction = forever(sequence(Actions.rotateBy(-360f, 0.5f),
                    run(() -> {
                        if(!isAnimated()) {
                            discImage.removeAction(discAction);
                            // Clearing the field lets a later animateDisc start the rotation
                            // again.
                            discAction = null;
                        }
                    })));

            discImage.addAction(discAction);
        }
    }

    private void animateHorizontalSwitches() {
        for(Image sw : horizontalSwitches) {
            if(!sw.hasActions()) {
                float duration = MathUtils.random(0.2f, 0.5f);
                // The delay wraps the loop, so it only staggers the first cycle. Each cycle moves
                // ScaleHelper.scale(7) right and back; with a duration of 0.3 a cycle takes 0.6 s
                // and ends where it began.
                sw.addAction(delay(MathUtils.random(0.2f, 1f),
                        forever(sequence(Actions.moveBy(ScaleHelper.scale(7), 0, duration),
                                Actions.moveBy(ScaleHelper.scale(-7), 0, duration),
                                run(() -> {
                                    // Checked after the return move, so the switch stops at its
                                    // resting spot.
                                    if (!isAnimated()) {
                                        sw.clearActions();
                                    }
                                }))
                        )));
            }
        }
    }

    private void animateVerticalSwitches() {
        for(Image sw : verticalSwitches) {
            if(!sw.hasActions()) {
                float duration = MathUtils.random(0.2f, 0.5f);
                // Same pattern as the horizontal switches, moving ScaleHelper.scale(6) up and
                // back.
                sw.addAction(delay(MathUtils.random(0.2f, 1f),
                        forever(sequence(Actions.moveBy(0, ScaleHelper.scale(6), duration),
                                Actions.moveBy(0, ScaleHelper.scale(-6), duration),
                                run(() -> {
                                    if (!isAnimated()) {
                                        sw.clearActions();
                                    }
                                }))
                        )));
            }
        }
    }

    @Override
    protected void startAnimations() {
        animateHorizontalSwitches();
        animateVerticalSwitches();
        animateDisc();
    }

    @Override
    protected void createViews() {
        // Recreated on each call; subclasses add to these in createThickSwitches, so they must
        // exist before it runs.
        horizontalSwitches = new Array<>();
        verticalSwitches = new Array<>();

        // A negative index omits the part; otherwise it selects a path from getTexturesPaths().
        if(backImageExists()) {
            backImage = new Image(getAssetManager().get(getTexturesPaths()[getBackTextureIndex()], Texture.class));
            backImage.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(backImage, 120f, 103f);
            backImage.setPosition(getWidth() / 2f, 0, Align.bottom);
            addActor(backImage);
        }

        if(thinSwitchImageExists()) {
            for (int i = 0; i < getThinSwitchesQuantity(); i++) {
                Image switchImage = new Image(getAssetManager().get(getTexturesPaths()[getThinSwitchTextureIndex()], Texture.class));
                switchImage.setTouchable(Touchable.disabled);
                ScaleHelper.setSize(switchImage, 5f, 3f);
                // Offsets are unscaled: x from the actor's horizontal centre, y from its bottom,
                // with each switch anchored at its left edge.
                switchImage.setPosition(getWidth() / 2f + ScaleHelper.scale(getThinSwitchPosition(i).x),
                        ScaleHelper.scale(getThinSwitchPosition(i).y), Align.left);
                horizontalSwitches.add(switchImage);
                addActor(switchImage);
            }
        }

        if(thickSwitchImageExists()) {
            createThickSwitches();
        }

        if(discTextureImageExists()) {
            discImage = new Image(getAssetManager().get(getTexturesPaths()[getDiscTextureIndex()], Texture.class));
            discImage.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(discImage, getDiscDiameter(), getDiscDiameter());
            discImage.setPosition(getWidth() / 2f + ScaleHelper.scale(getDiscCenterPosition().x),
                    ScaleHelper.scale(getDiscCenterPosition().y), Align.center);
            // scene2d rotates about the origin, which is the bottom-left corner by default;
            // centring it makes the disc spin in place.
            discImage.setOrigin(Align.center);

            addActor(discImage);
        }
    }

    private boolean backImageExists() {
        return (getBackTextureIndex() >= 0);
    }

    private boolean thinSwitchImageExists() {
        return (getThinSwitchTextureIndex() >= 0);
    }

    private boolean thickSwitchImageExists() {
        return (getThickSwitchTextureIndex() >= 0);
    }

    private boolean discTextureImageExists() {
        return (getDiscTextureIndex() >= 0);
    }

    protected abstract int getBackTextureIndex();

    protected abstract int getThinSwitchTextureIndex();
    protected abstract int getThinSwitchesQuantity();
    /**
     * Not read here; subclasses use it in getThinSwitchPosition.
     */
    protected abstract float getThinSwitchesSpacing();

    protected abstract int getThickSwitchTextureIndex();
    /**
     * New images must go into horizontalSwitches or verticalSwitches to be animated; because they
     * are added after the thin switches, they draw above them and below the disc.
     */
    protected abstract void createThickSwitches();

    protected abstract int getDiscTextureIndex();
    protected abstract float getDiscDiameter();

    protected abstract Vector2 getThinSwitchPosition(int i);

    protected abstract Vector2 getDiscCenterPosition();
}
