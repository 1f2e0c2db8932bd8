/*
 * Supplies the right-side border images, reusing the shared border logic with its own sprite
 * template and image count, and places each one flush with the right edge.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Rectangle;

class RightBorderSupplier extends BorderSupplier {

    private static final String BORDER_IMAGE_NAME_TEMPLATE = "mine_r_border";
    private static final int IMAGE_COUNT = 4;

    RightBorderSupplier(MineScrollerController mineScrollerController, AssetManager assetManager) {
        super(mineScrollerController, assetManager);
    }

    @Override
    protected Rectangle generateViewBounds(float lastViewY, float mineScrollerWidth, float mineScrollerHeight) {
        Rectangle bounds = super.generateViewBounds(lastViewY, mineScrollerWidth, mineScrollerHeight);

        // Right-aligns each view to this supplier's width; a width of 320 and a view width of 40
        // give x = 280.
        bounds.setX(getWidth() - bounds.getWidth());
        return bounds;
    }

    @Override
    protected int getImageCount() {
        return IMAGE_COUNT;
    }

    @Override
    protected String getSpriteNameTemplate() {
        return BORDER_IMAGE_NAME_TEMPLATE;
    }
}
