/*
 * Builds a four-layer engine sprite from preloaded textures and animates three layers with
 * repeating scene2d actions. createViews stacks the images back to front, and startAnimations sets
 * the back shaking, the piston stroking and the lever swinging. Each action is kept in a field
 * that blocks duplicates while it runs. At the end of each cycle the action checks isAnimated()
 * and, once that is false, removes itself and clears the field so a later start can rebuild it.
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

public class Engine1Controller extends BaseEngineController {

    /**
     * Indices are fixed: createViews reads 0 as the back, 1 as the piston, 2 as the block and 3 as
     * the lever.
     */
    private static final String[] TEXTURES_PATHS = new String[] {
            "sprites/digger/engine/engine_1/en1_el1.png",
            "sprites/digger/engine/engine_1/en1_el2.png",
            "sprites/digger/engine/engine_1/en1_el3.png",
            "sprites/digger/engine/engine_1/en1_el4.png"
    };

    private Image backImage;
    private Image pistonImage;
    private Image blockImage;
    private Image leverImage;

    /**
     * Null means no action of that kind is attached to its image.
     */
    private Action backAction;
    private Action pistonAction;
    private Action leverAction;

    public Engine1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    private void startBackAnimation() {
        // The null check keeps repeated startAnimations calls from stacking a second shake on the
        // image.
        if (backAction == null) {
            backAction = Actions.forever(Actions.sequence(Actions.moveBy(0, ScaleHelper.scale(2), 0.06f, Interpolation.bounce),
                    Actions.moveBy(0, ScaleHelper.scale(-2), 0.06f, Interpolation.bounce),
                    Actions.run(() -> {
                        // Stopping only takes effect here, after a full up-and-down cycle, so the
                        // image ends at its starting offset; each cycle takes 0.12 s.
                        if (!isAnimated()) {
                            backImage.removeAction(backAction);
                            backAction = null;
                        }
                    })));
            backImage.addAction(backAction);
        }
    }

    private void startLeverAnimation() {
        if (leverAction == null) {
            // Swings 57 degrees out and back, 3 s each way, around the center origin set in
            // createViews, so a stop leaves the lever at its original angle.
            leverAction = Actions.forever(Actions.sequence(Actions.rotateBy(57, 3, Interpolation.pow2),
                    Actions.rotateBy(-57, 3, Interpolation.pow2In),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            leverImage.removeAction(leverAction);
                            leverAction = null;
                        }
                    })));
            leverImage.addAction(leverAction);
        }
    }

    private void startPistonAnimation() {
        if (pistonAction == null) {
            // Drops 15 scaled units and rises 15 back, so one cycle takes 2.8 s.
            pistonAction = Actions.forever(Actions.sequence(Actions.moveBy(0, ScaleHelper.scale(-15), 1.4f, Interpolation.pow3),
                    Actions.moveBy(0, ScaleHelper.scale(15), 1.4f, Interpolation.pow3),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            pistonImage.removeAction(pistonAction);
                            pistonAction = null;
                        }
                    })));
            pistonImage.addAction(pistonAction);
        }
    }

    //region Overrides
    @Override
    protected void createViews() {
        backImage = new Image(getAssetManager().get(TEXTURES_PATHS[0], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 102, 62);
        // Align.bottom makes the given point the image's bottom center, so the back is centered in
        // this group; this needs the group's width to be set before createViews runs.
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(4), Align.bottom);
        addActor(backImage);

        pistonImage = new Image(getAssetManager().get(TEXTURES_PATHS[1], Texture.class));
        pistonImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(pistonImage, 18, 46);
        ScaleHelper.setPosition(pistonImage, 13, 20);
        addActor(pistonImage);

        blockImage = new Image(getAssetManager().get(TEXTURES_PATHS[2], Texture.class));
        blockImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(blockImage, 76, 72);
        ScaleHelper.setPosition(blockImage, 13, 0);
        addActor(blockImage);

        leverImage = new Image(getAssetManager().get(TEXTURES_PATHS[3], Texture.class));
        leverImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(leverImage, 39, 39);
        leverImage.setOrigin(Align.center);
        ScaleHelper.setPosition(leverImage, 42, 26);
        addActor(leverImage);
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    @Override
    protected void startAnimations() {
        startBackAnimation();
        startPistonAnimation();
        startLeverAnimation();
    }
    //endregion
}
