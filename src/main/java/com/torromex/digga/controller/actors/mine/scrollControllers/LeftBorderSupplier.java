/*
 * Left-wall variant of the border supplier: it picks among four sprites under the "mine_l_border"
 * name and pins every border to x = 0 instead of a random x.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Rectangle;

class LeftBorderSupplier extends BorderSupplier {

    private static final String BORDER_IMAGE_NAME_TEMPLATE = "mine_l_border";
    private static final int IMAGE_COUNT = 4;

    LeftBorderSupplier(MineScrollerController mineScrollerController, AssetManager assetManager) {
        super(mineScrollerController, assetManager);
    }

    @Override
    protected Rectangle generateViewBounds(float heightOffset, float width, float height) {
        Rectangle rectangle = super.generateViewBounds(heightOffset, width, height);

        // Replaces only the random x from the base bounds; y and size are kept.
        rectangle.setX(0);

        return rectangle;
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
