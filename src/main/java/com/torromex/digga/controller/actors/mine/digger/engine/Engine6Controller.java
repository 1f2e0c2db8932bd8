/*
 * Abstract engine drawn from four textures that subclasses supply through getTexturesPaths: index
 * 0 is the blade, 1 the back, and 2 and 3 two digit images. Three blade copies share one spot and
 * spin at slightly different speeds, and a digits group changes once a second between showing one
 * digit image or the other. Blades are added before the back image, so the back is drawn over
 * them. Every loop stops itself at the end of a cycle once isAnimated turns false. createViews
 * must run first, since the start methods use the images and the group it creates.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

abstract class Engine6Controller extends BaseEngineController {

    private static final int BLADES_COUNT = 3;

    private Image backImage;
    private Image firstDigitsImage;
    private Image secondDigitsImage;
    private Image[] bladeImages;

    private Group digitsGroup;

    /**
     * One slot per blade; a null slot means that blade has no running rotation.
     */
    private Action[] bladeActions = new Action[BLADES_COUNT];
    private Action digitsAction;


    protected Engine6Controller(AssetManager assetManager) {
        super(assetManager);
    }

    // shows one of the two digit images at random while animated
    final void checkDigits() {
        // When animated, each tick picks the first image with even odds and shows the second
        // exactly when the first is hidden, so one digit image is on at a time; when not animated,
        // both are hidden.
        firstDigitsImage.setVisible(isAnimated() && MathUtils.randomBoolean());
        secondDigitsImage.setVisible(isAnimated() && !firstDigitsImage.isVisible());

        if (!isAnimated()) {
            // Clearing the field lets the next startDigitsAnimation create a new loop.
            digitsGroup.removeAction(digitsAction);
            digitsAction = null;
        }
    }

    private void createBlades() {
        bladeImages = new Image[BLADES_COUNT];
        Texture bladeTexture = getAssetManager().get(getTexturesPaths()[0]);

        for (int i = 0; i < bladeImages.length; i++) {
            bladeImages[i] = new Image(bladeTexture);
            ScaleHelper.setSize(bladeImages[i], 52, 87);
            bladeImages[i].setPosition(getWidth() / 2, ScaleHelper.scale(16), Align.bottom);
            bladeImages[i].setOrigin(Align.center);

            addActor(bladeImages[i]);
        }
    }

    private void startBladeAnimation(int bladeNumber) {
        if (bladeActions[bladeNumber] == null) {
            bladeActions[bladeNumber] = Actions.forever(
                Actions.sequence(
                    Actions.rotateBy(360, (4 + 0.16f * bladeNumber) * 0.2f),
                    Actions.run(()->{if(!isAnimated()){
                        bladeImages[bladeNumber].removeAction(bladeActions[bladeNumber]);
                        bladeActions[bladeNumber] = null;
                    }})));
            bladeImages[bladeNumber].addAction(bladeActions[bladeNumber]);
        }
    }

    private void startBladeAnimations() {
        for (int bladeNumber = 0; bladeNumber < bladeImages.length; bladeNumber++) {
            startBladeAnimation(bladeNumber);
        }
    }

    private void startDigitsAnimation() {
        if (digitsAction == null) {
            // Both digit images start hidden, so nothing shows until the first tick, one second
            // after start.
            digitsAction = Actions.forever(Actions.sequence(Actions.delay(1), Actions.run(this::checkDigits)));
            digitsGroup.addAction(digitsAction);
        }
    }

    @Override
    protected void createViews() {
        createBlades();

        backImage = new Image(getAssetManager().<Texture>get(getTexturesPaths()[1], Texture.class));
        backImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(backImage, 102, 66);
        backImage.setPosition(getWidth() / 2, ScaleHelper.scale(0), Align.bottom);

        addActor(backImage);

        digitsGroup = new Group();
        ScaleHelper.setSize(digitsGroup, 20, 7);
        ScaleHelper.setPosition(digitsGroup, 63, 6);

        addActor(digitsGroup);

        firstDigitsImage = new Image(getAssetManager().<Texture>get(getTexturesPaths()[2], Texture.class));
        firstDigitsImage.setTouchable(Touchable.disabled);
        firstDigitsImage.setFillParent(true);
        firstDigitsImage.setVisible(false);

        digitsGroup.addActor(firstDigitsImage);

        secondDigitsImage = new Image(getAssetManager().<Texture>get(getTexturesPaths()[3], Texture.class));
        secondDigitsImage.setTouchable(Touchable.disabled);
        secondDigitsImage.setFillParent(true);
        secondDigitsImage.setVisible(false);

        digitsGroup.addActor(secondDigitsImage);
    }

    @Override
    protected void startAnimations() {
        startDigitsAnimation();
        startBladeAnimations();
    }
}
