/*
 * Lays the white arrows out side by side. It loads a left-pointing region and mirrors it
 * horizontally for the second arrow, keeping width and height as the base class scaled them.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spinemodels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.base.interfaces.IScaleHelper;

public class HorizontalWhiteSpinArrowsModel extends WhiteSpinArrowsModel {

    public HorizontalWhiteSpinArrowsModel(TextureAtlas atlas, IScaleHelper scaler) {
        super(atlas, scaler);
    }

    @Override
    public void flipRegion(TextureRegion textureRegion) {
        textureRegion.flip(true, false);
    }

    @Override
    public float getArrowHeight() {
        return arrowHeight;
    }

    @Override
    public float getArrowWidth() {
        return arrowWidth;
    }

    @Override
    protected TextureRegion loadTexture(TextureAtlas atlas) {
        return atlas.findRegion("pic_control_to_left");
    }

    /**
     * Width and height are ignored; at a scale of 1 the first arrow sits at 0,0 and the second at
     * x 0 + 24.01 + 16 = 40.01 with the same y.
     */
    @Override
    public void positionableArrows(Actor arrowFirst, Actor arrowSecond, float width, float height) {
        arrowFirst.setPosition(0, 0);
        arrowSecond.setPosition(arrowFirst.getX() + arrowFirst.getWidth() + getBeetwenArrowsDistance(), arrowFirst.getY());
    }


}
