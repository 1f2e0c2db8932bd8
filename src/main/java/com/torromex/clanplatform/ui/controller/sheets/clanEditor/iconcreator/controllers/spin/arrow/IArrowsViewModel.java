package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.arrow;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Look and placement of the two arrows of an ArrowSpinController.
 */
public interface IArrowsViewModel {
    TextureRegion getArrowTexture();

    float getArrowWidth();

    float getArrowHeight();

    float getBeetwenArrowsDistance();

    /**
     * Mirrors the second arrow's copy of the region.
     */
    void flipRegion(TextureRegion textureRegion);

    void positionableArrows(Actor arrowFirst, Actor arrowSecond, float width, float height);
}
