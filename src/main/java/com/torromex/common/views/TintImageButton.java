/*
 * ImageButton whose pressed image is a tinted copy of the given drawable; DEFAULT_TINT, a light
 * grey, slightly darkens it.
 */
package com.torromex.common.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TintImageButton extends ImageButton {

    public static final Color DEFAULT_TINT = new Color(0.95f, 0.95f, 0.95f, 1f);

    public TintImageButton(NinePatchDrawable drawable) {
        this(drawable, DEFAULT_TINT);
    }

    public TintImageButton(NinePatchDrawable drawable, Color tint) {
        // The drawable becomes the up image and its tinted copy the down image; the original is
        // left untinted.
        super(drawable, drawable.tint(tint));
    }

    public TintImageButton(TextureRegionDrawable drawable) {
        this(drawable, DEFAULT_TINT);
    }

    public TintImageButton(TextureRegionDrawable drawable, Color tint) {
        super(drawable, drawable.tint(tint));
    }

}
