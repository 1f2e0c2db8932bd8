/*
 * Button whose pressed look is a tinted copy of its up drawable; DEFAULT_TINT, a light grey,
 * slightly darkens it.
 */
package com.torromex.common.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TintButton extends Button {

    public static final Color DEFAULT_TINT = new Color(0.95f, 0.95f, 0.95f, 1f);

    public TintButton(NinePatchDrawable drawable) {
        this(drawable, DEFAULT_TINT);
    }

    public TintButton(NinePatchDrawable drawable, Color tint) {
        // tint returns a new drawable, so the up drawable passed in keeps its own colour.
        super(drawable, drawable.tint(tint));
    }

    public TintButton(TextureRegionDrawable drawable) {
        this(drawable, DEFAULT_TINT);
    }

    public TintButton(TextureRegionDrawable drawable, Color tint) {
        super(drawable, drawable.tint(tint));
    }

}
