/*
 * Draws an engine whose pistons kick up at random from three layers: a back plate (texture index
 * 0), a set of piston images (index 1) placed at positions the subclass supplies, and a foreground
 * cover (index 2) drawn over them. startAnimations attaches one loop to the piston group. Every
 * 0.3 seconds that loop asks animateRandomPiston to pump one piston, and it detaches itself and
 * clears pistonAction once isAnimated() is false. createViews must run first, because the loop
 * uses the group and images built there.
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

abstract class Engine13Controller extends BaseEngineController {

    private Action pistonAction;

    private Image backImage;
    private Image foregroundImage;

    private Image[] pistonImages;
    private Group pistonGroup;

    protected Engine13Controller(AssetManager manager) {
        super(manager);
    }

    /**
     * Chooses a piston index from 0 to the last inclusive. If that piston is still moving, it is
     * skipped for this tick rather than queued, so its two relative moves never overlap and it
     * always returns to its start height.
     */
    final void animateRandomPiston() {
        if (isAnimated()) {
            int i = MathUtils.random(pistonImages.length - 1);
            Image pistonImage = pistonImages[i];

            if (!pistonImage.hasActions()) {
                // Pushes the piston up 20 units in 0.14 seconds and drops it back over 0.4
                // seconds; this 0.54-second stroke outlasts the 0.3-second tick, which is why the
                // busy check above is needed.
                pistonImage.addAction(Actions.sequence(
                        Actions.moveBy(0, ScaleHelper.scale(20), .14f, Interpolation.pow2),
                        Actions.moveBy(0, ScaleHelper.scale(-20), .4f, Interpolation.pow2)
                ));
            }
        }
    }

    private void createPistonViews() {
        pistonGroup = new Group();
        pistonGroup.setSize(getWidth(), getHeight());
        addActor(pistonGroup);

        // One piston is made per position entry, in unscaled units, so an empty array leaves no
        // pistons.
        pistonImages = new Image[getPistonPositions().length];
        Texture texture = getAssetManager().get(getTexturesPaths()[1]);
        for (int i = 0; i < pistonImages.length; i++) {
            pistonImages[i] = new Image(texture);
            ScaleHelper.setSize(pistonImages[i], 20, 56);
            ScaleHelper.setPosition(pistonImages[i], getPistonPositions()[i].x, getPistonPositions()[i].y);
            pistonGroup.addActor(pistonImages[i]);
        }
    }

    private void startPistonsAnimations() {
        if (pistonAction == null) {
            pistonAction = Actions.forever(Actions.sequence(
                    Actions.delay(.3f),
                    Actions.run(this::animateRandomPiston),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            pistonGroup.removeAction(pistonAction);
                            pistonAction = null;
                        }
                    })
            ));
            pistonGroup.addAction(pistonAction);
        }
    }

    @Override
    protected void createViews() {
        backImage = new Image(getAssetManager().get(getTexturesPaths()[0], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 100, 83);
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);
        addActor(backImage);

        createPistonViews();

        foregroundImage = new Image(getAssetManager().get(getTexturesPaths()[2], Texture.class));
        foregroundImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(foregroundImage, 92, 62);
        // The negative offset starts the cover 5 units below the engine's bottom edge.
        foregroundImage.setPosition(getWidth() / 2, ScaleHelper.scale(-5), Align.bottom);
        addActor(foregroundImage);
    }

    protected abstract Vector2[] getPistonPositions();

    @Override
    protected void startAnimations() {
        startPistonsAnimations();
    }
}
