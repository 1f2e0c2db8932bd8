package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.arithmetic;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Look and placement of the minus and plus images of an AriphmeticSpinController.
 */
public interface IArithmeticViewModel {
    TextureRegion getMinusTexture();

    TextureRegion getPlusTexture();

    float getMinusWidth();

    float getMinusHeight();

    float getPlusWidth();

    float getPlusHeight();

    void positionalActors(Actor minus, Actor plus, float width, float height);
}
