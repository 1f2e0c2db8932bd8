/*
 * Shared base for the white arrow models. It scales the arrow height (28.28), width (24.01) and
 * the gap between arrows (16) through the scale helper. Subclasses choose which atlas region to
 * load.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spinemodels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.arrow.IArrowsViewModel;

public abstract class WhiteSpinArrowsModel implements IArrowsViewModel {
    private TextureRegion arrowTexture;
    protected float arrowWidth = 1;
    protected float arrowHeight = 1;
    private float beetwenDistance = 1;

    public WhiteSpinArrowsModel(TextureAtlas atlas, IScaleHelper scaler) {
        arrowHeight = scaler.scale(28.28f);
        arrowWidth = scaler.scale(24.01f);

        beetwenDistance = scaler.scale(16);
        // loadTexture runs from this constructor before any subclass fields are initialized, so
        // overrides must use only the atlas argument.
        arrowTexture = loadTexture(atlas);
    }

    @Override
    public TextureRegion getArrowTexture() {
        return arrowTexture;
    }

    @Override
    public float getBeetwenArrowsDistance() {
        return beetwenDistance;
    }
    protected abstract TextureRegion loadTexture(TextureAtlas atlas);
}
