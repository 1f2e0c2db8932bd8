/*
 * Stacks the white arrows vertically and flips the downward region upside down for the second
 * arrow. The base width and height are swapped, so at a scale of 1 each arrow is 28.28 wide and
 * 24.01 tall.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spinemodels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.base.interfaces.IScaleHelper;

public class VerticalWhiteSpinArrowsModel extends WhiteSpinArrowsModel {


    public VerticalWhiteSpinArrowsModel(TextureAtlas atlas, IScaleHelper scaler) {
        super(atlas, scaler);
    }

    @Override
    public void flipRegion(TextureRegion textureRegion) {
        textureRegion.flip(false, true);
    }

    @Override
    public float getArrowHeight() {
        return arrowWidth;
    }

    @Override
    public float getArrowWidth() {
        return arrowHeight;
    }

    @Override
    protected TextureRegion loadTexture(TextureAtlas atlas) {
        return atlas.findRegion("pic_control_down");
    }

    /**
     * Width and height are ignored; the second arrow sits above the first, at y 0 + 24.01 + 16 =
     * 40.01 at a scale of 1.
     */
    @Override
    public void positionableArrows(Actor arrowFirst, Actor arrowSecond, float width, float height) {
        arrowFirst.setPosition(0, 0);
        arrowSecond.setPosition(arrowFirst.getX(), arrowFirst.getY() + arrowFirst.getHeight() + getBeetwenArrowsDistance());
    }
}
