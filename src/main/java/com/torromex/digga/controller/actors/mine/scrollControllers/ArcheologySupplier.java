/*
 * Scatters decorative finds along the mine scroll from a pool of 20 images. The images start
 * blank. Each time the base class places one, onViewAdded gives it a random sprite, half its
 * region's size and a random rotation, and the gap to the next find is random too.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;

import java.util.HashMap;
import java.util.Map;

class ArcheologySupplier extends MineScrollSupplier {

    private static final int FINDINGS_TOTAL = 20;
    private static final int IMAGE_COUNT = 5;
    private static final float IMAGE_SIZE_COEFFICIENT = 0.5f;
    private static final float MAX_APPEAR_DISTANCE = 1500;
    private static final float MIN_APPEAR_DISTANCE = 500;

    private AssetManager assetManager;
    /**
     * Cache from sprite number to region, filled on first use so later picks of the same number
     * skip the atlas lookup.
     */
    private Map<Integer, TextureRegion> numberToTextureRegion;

    ArcheologySupplier(MineScrollerController mineScrollerController, AssetManager assetManager) {
        super(mineScrollerController, false);

        numberToTextureRegion = new HashMap<>();
        this.assetManager = assetManager;

        // Fills the pool with blank images; sprites are only assigned when a view is placed on
        // screen.
        fullInit();
    }

    private TextureRegion getRandomTextureRegion() {
        // Both ends are included, so number is 1 to 5, the index passed to findRegion for the
        // "mine_fx" sprites.
        int number = MathUtils.random(1, IMAGE_COUNT);

        TextureRegion textureRegion = numberToTextureRegion.get(number);
        if (textureRegion == null) {
            TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
            String spriteName = "mine_fx";
            textureRegion = spritePack.findRegion(spriteName, number);

            numberToTextureRegion.put(number, textureRegion);
        }

        return textureRegion;
    }

    @Override
    protected Actor createView() {
        return new Image();
    }

    @Override
    protected float getHeightToNextAppearance() {
        // Uniform gap between 500 and 1500 units, which ScaleHelper then converts to screen units.
        return ScaleHelper.scale(MathUtils.random(MIN_APPEAR_DISTANCE, MAX_APPEAR_DISTANCE));
    }

    @Override
    protected int getViewBufferSize() {
        return FINDINGS_TOTAL;
    }

    @Override
    protected void onViewAdded(Actor view) {
        super.onViewAdded(view);

        Image image = (Image) view;

        TextureRegion textureRegion = getRandomTextureRegion();

        // Example: an 80 by 60 region is passed to ScaleHelper.setSize as 40 by 30.
        ScaleHelper.setSize(image,
                textureRegion.getRegionWidth() * IMAGE_SIZE_COEFFICIENT,
                textureRegion.getRegionHeight() * IMAGE_SIZE_COEFFICIENT);
        // The origin has to follow the sizing so the random 0 to 360 degree rotation turns the
        // image about its center.
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setRotation(MathUtils.random() * 360);

        // A fresh drawable is set on each placement because a reused image may get a different
        // sprite.
        image.setDrawable(new TextureRegionDrawable(textureRegion));
    }
}
