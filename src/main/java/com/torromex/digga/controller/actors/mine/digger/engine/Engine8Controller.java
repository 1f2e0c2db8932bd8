/*
 * Builds an engine sprite from a back image, two spinning wheels and two blinking light bulbs, and
 * drives them with looping scene2d actions. The views must exist before animation starts, because
 * every start method uses the images and the group created in createViews. Each loop is kept in a
 * field, and a null field means it is not running. Repeated start calls therefore never stack a
 * second loop. Once per cycle each loop checks isAnimated(), and when that is false it removes
 * itself and nulls its field so a later start can rebuild it.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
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

abstract class Engine8Controller extends BaseEngineController {

    /**
     * Positions are in unscaled units passed through ScaleHelper, and the array length fixes both
     * the wheel count and the size of wheelsActions.
     */
    private static final Vector2[] WHEELS_POSITIONS = {new Vector2(28, 11), new Vector2(61, 11)};
    private Image[] wheelsImages;
    /**
     * One slot per wheel, indexed like wheelsImages; null means that wheel has no loop attached.
     */
    private Action[] wheelsActions = new Action[WHEELS_POSITIONS.length];

    private Image leftLightBulbImage;
    private Image rightLightBulbImage;
    private Action bulbsAction;

    private Group bulbsGroup;
    private Image backImage;

    protected Engine8Controller(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * Runs every 0.3 s from the bulb loop; each bulb is shown with independent even odds, so both
     * on, both off or either one alone can appear. When stopping, the bulbs keep whatever
     * visibility the last tick gave them.
     */
    final void animateLightBulbs() {
        leftLightBulbImage.setVisible(MathUtils.randomBoolean());
        rightLightBulbImage.setVisible(MathUtils.randomBoolean());
        if (!isAnimated()) {
            bulbsGroup.removeAction(bulbsAction);
            bulbsAction = null;
        }
    }

    private void createWheels() {
        wheelsImages = new Image[WHEELS_POSITIONS.length];
        // Both wheels share one texture, taken from texture path index 1.
        Texture texture = getAssetManager().get(getTexturesPaths()[1]);
        for (int i = 0; i < wheelsImages.length; i++) {
            wheelsImages[i] = new Image(texture);
            ScaleHelper.setSize(wheelsImages[i], 13, 13);
            ScaleHelper.setPosition(wheelsImages[i], WHEELS_POSITIONS[i].x, WHEELS_POSITIONS[i].y);
            // A centred origin makes rotateBy spin the wheel in place instead of swinging it
            // around its bottom-left corner.
            wheelsImages[i].setOrigin(Align.center);
            addActor(wheelsImages[i]);
        }
    }

    private void startLightBulbsAnimation() {
        // The null check keeps repeated starts from adding a second blink loop to the group.
        if (bulbsAction == null) {
            bulbsAction = forever(sequence(delay(0.3f), Actions.run(this::animateLightBulbs)));
            bulbsGroup.addAction(bulbsAction);
        }
    }

    private void startWheelAnimation(int i) {
        if (wheelsActions[i] == null) {
            // One full turn every 0.6 s; the stop check runs only after a whole 360 degrees, so a
            // stopped wheel rests at the same angle it started from. The lambda captures i, so
            // each loop clears only its own slot.
            wheelsActions[i] = forever(sequence(Actions.rotateBy(360.0f, 0.6f), Actions.run(() -> {
                if (!isAnimated()) {
                    wheelsImages[i].removeAction(wheelsActions[i]);
                    wheelsActions[i] = null;
                }
            })));
            wheelsImages[i].addAction(wheelsActions[i]);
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
        ScaleHelper.setSize(backImage, 102, 75);
        // With Align.bottom the image is centred horizontally on half the controller width, and
        // its bottom edge sits at the scaled zero.
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);
        addActor(backImage);

        createWheels();

        // The bulbs get their own group so the blink loop can be attached and removed there; it is
        // added after the wheels, so it draws over them.
        bulbsGroup = new Group();
        bulbsGroup.setSize(getWidth(), getHeight());
        addActor(bulbsGroup);

        // Both bulbs use texture index 2 at the same height, 12 unscaled units apart (x 40 and
        // 52).
        leftLightBulbImage = new Image(getAssetManager().get(getTexturesPaths()[2], Texture.class));
        leftLightBulbImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(leftLightBulbImage, 9, 9);
        ScaleHelper.setPosition(leftLightBulbImage, 40, 65);
        bulbsGroup.addActor(leftLightBulbImage);

        rightLightBulbImage = new Image(getAssetManager().get(getTexturesPaths()[2], Texture.class));
        rightLightBulbImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(rightLightBulbImage, 9, 9);
        ScaleHelper.setPosition(rightLightBulbImage, 52, 65);
        bulbsGroup.addActor(rightLightBulbImage);
    }

    @Override
    protected void startAnimations() {
        startWheelsAnimations();
        startLightBulbsAnimation();
    }
}
