/*
 * Base class for the side walls of the mine scroll: a pool of 43 fixed-size images, each given a
 * random numbered border sprite when it is created. The borders are stacked so each one appears
 * one unit before the previous one ends. Subclasses supply the sprite name and how many numbered
 * sprites exist. Drawables are cached by number, so images with the same sprite share one
 * drawable.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;

import java.util.HashMap;
import java.util.Map;

abstract class BorderSupplier extends MineScrollSupplier {

    private static final int VIEW_COUNT = 43;
    private static final float IMAGE_WIDTH = 50;
    private static final float IMAGE_HEIGHT = 190;

    private AssetManager assetManager;

    private Map<Integer, Drawable> numberToDrawable;

    BorderSupplier(MineScrollerController mineScrollerController, AssetManager assetManager) {
        super(mineScrollerController, false);

        this.assetManager = assetManager;

        // The group ignores touches, and createView also makes each image untouchable.
        setTouchable(Touchable.disabled);

        // createView runs from here, inside this constructor, so getImageCount and
        // getSpriteNameTemplate are called before a subclass constructor body runs and must not
        // rely on subclass instance fields.
        fullInit();
    }

    private Drawable generateDrawable(int number) {
        String spriteName = getSpriteNameTemplate();
        TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        TextureAtlas.AtlasRegion region = spritePack.findRegion(spriteName, number);

        return new TextureRegionDrawable(region);
    }

    private Map<Integer, Drawable> getNumberToDrawable() {
        if (numberToDrawable == null) {
            numberToDrawable = new HashMap<>();
        }

        return numberToDrawable;
    }

    @Override
    protected Actor createView() {
        // The sprite is chosen once per view, when the pool is built, so a reused border keeps its
        // sprite; the range is 1 to getImageCount() inclusive.
        int number = MathUtils.random(1, getImageCount());

        Drawable drawable = getNumberToDrawable().get(number);

        if (drawable == null) {
            drawable = generateDrawable(number);
            getNumberToDrawable().put(number, drawable);
        }

        Image image = new Image(drawable);
        ScaleHelper.setSize(image, IMAGE_WIDTH, IMAGE_HEIGHT);
        image.setTouchable(Touchable.disabled);

        return image;
    }

    @Override
    protected float getHeightToNextAppearance() {
        // One unit less than the unscaled height of 190, so consecutive borders overlap by one
        // unit.
        return ScaleHelper.scale(IMAGE_HEIGHT - 1);
    }

    protected abstract int getImageCount();

    protected abstract String getSpriteNameTemplate();

    @Override
    protected int getViewBufferSize() {
        return VIEW_COUNT;
    }
}
