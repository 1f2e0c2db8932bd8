/*
 * Builds a layered, non-interactive engine sprite from up to six optional textures and drives its
 * idle animations. A subclass supplies the texture path table, one index per part and the piston
 * coordinate arrays; a negative index leaves that part out. createViews adds the back image,
 * bottom pistons, top pistons, foreground and light bulb group in that order, so each later layer
 * draws over the earlier ones. startAnimations then attaches one looping action to each piston
 * group and to the bulb group. Each loop either nudges a random piston or swaps the bulb
 * drawables, and removes itself once isAnimated() returns false, clearing its field so a later
 * start can add it again.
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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

abstract class Engine15Controller extends BaseEngineController {

    /**
     * Containers sized to this actor, so child positions are in this actor's coordinates; the
     * groups also carry the looping actions.
     */
    private Group bottomPistonGroup;
    private Group topPistonGroup;
    private Group lightBulbsGroup;
    /**
     * Null when the matching piston texture index is negative; the start methods rely on this null
     * to skip that piston loop.
     */
    private Image[] bottomPistonImages;
    private Image[] topPistonImages;
    private Image foregroundImage;
    private Image backImage;
    private Image leftLightBulbImage;
    private Image rightLightBulbImage;
    /**
     * The looping action currently attached, or null when none is running; the null check in each
     * start method keeps a second call from stacking a duplicate loop.
     */
    private Action lightBulbAction;
    private Action topPistonAction;
    private Action bottomPistonAction;

    protected Engine15Controller(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * Picks an index from 0 to length-1 inclusive. A piston that still has an action is left
     * alone, so a tick may move nothing. Otherwise it rises 4 scaled units over 0.14 s and drops
     * the same distance over 0.3 s, ending where it started so repeated strokes never drift.
     */
    final void animateRandomBottomPiston() {
        Image image = bottomPistonImages[MathUtils.random(bottomPistonImages.length - 1)];

        if (!image.hasActions()) {
            image.addAction(Actions.sequence(
                    Actions.moveBy(0, ScaleHelper.scale(4), 0.14f, Interpolation.pow2),
                    Actions.moveBy(0, ScaleHelper.scale(-4), 0.3f, Interpolation.pow2)
            ));
        }
    }

    /**
     * Same as the bottom version with a sharper stroke: up 10 scaled units in 0.08 s, then back
     * down in 0.3 s.
     */
    final void animateRandomTopPiston() {
        Image image = topPistonImages[MathUtils.random(topPistonImages.length - 1)];

        if (!image.hasActions()) {
            image.addAction(Actions.sequence(
                    Actions.moveBy(0, ScaleHelper.scale(10), 0.08f, Interpolation.pow2),
                    Actions.moveBy(0, ScaleHelper.scale(-10), 0.3f, Interpolation.pow2)
            ));
        }
    }

    /**
     * Does nothing when the bottom piston texture index is negative, leaving the fields null.
     * Otherwise one image is made per subclass position, all sharing one texture from the path
     * table, each sized 11 by 25 and placed through ScaleHelper.
     */
    private void createBottomPistons() {
        if (isHasBottomPistonImage()) {
            bottomPistonGroup = new Group();
            bottomPistonGroup.setSize(getWidth(), getHeight());
            bottomPistonGroup.setTouchable(Touchable.disabled);
            addActor(bottomPistonGroup);

            bottomPistonImages = new Image[getBottomPistonsPositions().length];

            // AssetManager.get only returns a texture that has already been loaded; it does not
            // load one here.
            Texture pistonsTexture = getAssetManager().get(getTexturesPaths()[getBottomPistonTextureIndex()]);

            for (int i = 0; i < bottomPistonImages.length; i += 1) {
                bottomPistonImages[i] = new Image(pistonsTexture);
                bottomPistonImages[i].setTouchable(Touchable.disabled);
                ScaleHelper.setSize(bottomPistonImages[i], 11, 25);
                ScaleHelper.setPosition(bottomPistonImages[i], getBottomPistonsPositions()[i].x, getBottomPistonsPositions()[i].y);
                bottomPistonGroup.addActor(bottomPistonImages[i]);
            }
        }
    }

    /**
     * Mirrors createBottomPistons, but uses the top index and positions and a 9 by 24 size.
     */
    private void createTopPistons() {
        if (isHasTopPistonImage()) {
            topPistonGroup = new Group();
            topPistonGroup.setSize(getWidth(), getHeight());
            topPistonGroup.setTouchable(Touchable.disabled);
            addActor(topPistonGroup);

            topPistonImages = new Image[getTopPistonsPositions().length];

            Texture pistonsTexture = getAssetManager().get(getTexturesPaths()[getTopPistonTextureIndex()]);

            for (int i = 0; i < topPistonImages.length; i += 1) {
                topPistonImages[i] = new Image(pistonsTexture);
                topPistonImages[i].setTouchable(Touchable.disabled);
                ScaleHelper.setSize(topPistonImages[i], 9, 24);
                ScaleHelper.setPosition(topPistonImages[i], getTopPistonsPositions()[i].x, getTopPistonsPositions()[i].y);
                topPistonGroup.addActor(topPistonImages[i]);
            }
        }
    }

    /**
     * A negative texture index marks a part that this engine variant does not have.
     */
    private boolean isHasBackImage() {
        return getBackTextureIndex() >= 0;
    }

    private boolean isHasBottomPistonImage() {
        return getBottomPistonTextureIndex() >= 0;
    }

    private boolean isHasForegroundImage() {
        return getForegroundTextureIndex() >= 0;
    }

    private boolean isHasLeftLightBulbImage() {
        return getLeftLightBulbTextureIndex() >= 0;
    }

    private boolean isHasRightLightBulbImage() {
        return getRightLightBulbTextureIndex() >= 0;
    }

    private boolean isHasTopPistonImage() {
        return getTopPistonTextureIndex() >= 0;
    }

    /**
     * Each tick waits 0.3 s and then calls animateRandomBottomPiston. A stroke lasts 0.44 s, so
     * the piston picked on the previous tick may still be moving and is then skipped. The last
     * step runs after every tick and, once isAnimated() is false, detaches the loop and nulls the
     * field so startAnimations can rebuild it.
     */
    private void startBottomPistonsAnimations() {
        if (bottomPistonImages != null && bottomPistonAction == null) {
            bottomPistonAction = Actions.forever(Actions.sequence(
                    Actions.delay(0.3f),
                    Actions.run(this::animateRandomBottomPiston),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            bottomPistonGroup.removeAction(bottomPistonAction);
                            bottomPistonAction = null;
                        }
                    })
            ));
            bottomPistonGroup.addAction(bottomPistonAction);
        }
    }

    /**
     * MathUtils.random(0, 3) is evaluated once, when the action is built. Each loop therefore
     * keeps a fixed interval of 1 to 4 whole seconds until it is torn down and recreated.
     */
    private void startLightBulbsAnimations() {
        if (lightBulbAction == null) {
            lightBulbAction = Actions.forever(Actions.sequence(
                    Actions.delay(MathUtils.random(0, 3) + 1),
                    Actions.run(this::switchLightBulbs),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            lightBulbsGroup.removeAction(lightBulbAction);
                            lightBulbAction = null;
                        }
                    })
            ));
            lightBulbsGroup.addAction(lightBulbAction);
        }
    }

    private void startTopPistonsAnimations() {
        if (topPistonImages != null && topPistonAction == null) {
            topPistonAction = Actions.forever(Actions.sequence(
                    Actions.delay(0.3f),
                    Actions.run(this::animateRandomTopPiston),
                    Actions.run(() -> {
                        if (!isAnimated()) {
                            topPistonGroup.removeAction(topPistonAction);
                            topPistonAction = null;
                        }
                    })
            ));
            topPistonGroup.addAction(topPistonAction);
        }
    }

    /**
     * Swaps the two bulb drawables rather than toggling visibility, so the two looks trade places
     * on each call; it reads both bulb images.
     */
    final void switchLightBulbs() {
        Drawable drawable = leftLightBulbImage.getDrawable();
        leftLightBulbImage.setDrawable(rightLightBulbImage.getDrawable());
        rightLightBulbImage.setDrawable(drawable);
    }

    @Override
    protected void createViews() {
        // x is half the width with Align.bottom, so the image is centred horizontally with its
        // bottom edge 6 scaled units below this actor's origin.
        if (isHasBackImage()) {
            backImage = new Image(getAssetManager().get(getTexturesPaths()[getBackTextureIndex()], Texture.class));
            backImage.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(backImage, 120, 103);
            backImage.setPosition(getWidth() / 2, ScaleHelper.scale(-6), Align.bottom);
            addActor(backImage);
        }

        // Pistons are added after the back image and before the foreground, so they draw between
        // those two layers.
        createBottomPistons();
        createTopPistons();

        if (isHasForegroundImage()) {
            foregroundImage = new Image(getAssetManager().get(getTexturesPaths()[getForegroundTextureIndex()],
                    Texture.class));
            foregroundImage.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(foregroundImage, 70, 55);
            foregroundImage.setPosition(getWidth() / 2, ScaleHelper.scale(14), Align.bottom);
            addActor(foregroundImage);
        }

        // The bulb group is created even when neither bulb exists, because
        // startLightBulbsAnimations attaches its loop to this group without a null check.
        lightBulbsGroup = new Group();
        lightBulbsGroup.setTouchable(Touchable.disabled);
        lightBulbsGroup.setSize(getWidth(), getHeight());
        addActor(lightBulbsGroup);

        if (isHasLeftLightBulbImage()) {
            leftLightBulbImage = new Image(getAssetManager().get(getTexturesPaths()[getLeftLightBulbTextureIndex()],
                    Texture.class));
            leftLightBulbImage.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(leftLightBulbImage, 8, 8);
            // The left bulb sits at x 40 and the right bulb at x 54, 14 units apart, both at y 20.
            ScaleHelper.setPosition(leftLightBulbImage, 40, 20);
            lightBulbsGroup.addActor(leftLightBulbImage);
        }

        if (isHasRightLightBulbImage()) {
            rightLightBulbImage = new Image(getAssetManager().get(getTexturesPaths()[getRightLightBulbTextureIndex()],
                    Texture.class));
            rightLightBulbImage.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(rightLightBulbImage, 8, 8);
            ScaleHelper.setPosition(rightLightBulbImage, 54, 20);
            lightBulbsGroup.addActor(rightLightBulbImage);
        }
    }

    /**
     * Each index selects an entry in getTexturesPaths(); a negative value omits that part. A
     * position array yields one piston per entry and is read only when the matching index is
     * non-negative.
     */
    protected abstract int getBackTextureIndex();
    protected abstract int getBottomPistonTextureIndex();
    protected abstract Vector2[] getBottomPistonsPositions();
    protected abstract int getForegroundTextureIndex();
    protected abstract int getLeftLightBulbTextureIndex();
    protected abstract int getRightLightBulbTextureIndex();
    protected abstract int getTopPistonTextureIndex();
    protected abstract Vector2[] getTopPistonsPositions();

    /**
     * Each start method returns early when its loop already exists, so repeated calls add no
     * second loop; the three loops then run independently.
     */
    @Override
    protected void startAnimations() {
        startTopPistonsAnimations();
        startBottomPistonsAnimations();
        startLightBulbsAnimations();
    }
}
