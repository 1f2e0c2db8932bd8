/*
 * TintButton whose preferred size is its current size, so layouts keep a size set on it rather
 * than sizing it from its drawable.
 */
package com.torromex.common.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TintFixedSizeButton extends TintButton {

    public TintFixedSizeButton(NinePatchDrawable drawable) {
        super(drawable);
    }

    public TintFixedSizeButton(NinePatchDrawable drawable, Color tint) {
        super(drawable, tint);
    }

    public TintFixedSizeButton(TextureRegionDrawable drawable) {
        super(drawable);
    }

    public TintFixedSizeButton(TextureRegionDrawable drawable, Color tint) {
        super(drawable, tint);
    }

    /**
     * Returns 0 until a size is set, since actors start with zero size.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

}
