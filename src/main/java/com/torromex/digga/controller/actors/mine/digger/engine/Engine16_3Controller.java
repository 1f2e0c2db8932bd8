/*
 * Configures Engine16Controller for a variant with the same four-texture layout, six thin
 * switches, three thick switches built in a loop and a larger 35-unit disc. Every thick switch is
 * rotated and goes to verticalSwitches, so horizontalSwitches holds only the thin ones.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

public class Engine16_3Controller extends Engine16Controller {
    private static final String [] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_37/en37_el1.png",
            "sprites/digger/engine/engine_37/en37_el2.png",
            "sprites/digger/engine/engine_37/en37_el3.png",
            "sprites/digger/engine/engine_37/en37_el4.png",
    };

    public Engine16_3Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    @Override
    protected int getBackTextureIndex() {
        return 0;
    }

    @Override
    protected int getThinSwitchTextureIndex() {
        return 2;
    }

    @Override
    protected int getThinSwitchesQuantity() {
        return 6;
    }

    @Override
    protected float getThinSwitchesSpacing() {
        return 3.5f;
    }

    @Override
    protected int getThickSwitchTextureIndex() {
        return 1;
    }

    @Override
    protected void createThickSwitches() {
        // Switches step 6 units apart along x: i = 0, 1 and 2 give 15.5, 21.5 and 27.5, all
        // bottom-anchored at y 44.5.
        for(int i = 0; i < 3; i++) {
            Image verticalSwitch3 = new Image(getAssetManager().get(getTexturesPaths()[getThickSwitchTextureIndex()], Texture.class));
            verticalSwitch3.setTouchable(Touchable.disabled);
            ScaleHelper.setSize(verticalSwitch3, 3f, 5f);
            // The centred origin makes the 90 degree turn pivot on the switch's middle.
            verticalSwitch3.setOrigin(Align.center);
            verticalSwitch3.setRotation(90f);
            verticalSwitch3.setPosition(getWidth() / 2f + ScaleHelper.scale(15.5f + i * 6),
                    ScaleHelper.scale(44.5f), Align.bottom);
            verticalSwitches.add(verticalSwitch3);
            addActor(verticalSwitch3);
        }
    }

    @Override
    protected int getDiscTextureIndex() {
        return 3;
    }

    @Override
    protected float getDiscDiameter() {
        return 35f;
    }

    @Override
    protected Vector2 getThinSwitchPosition(int i) {
        // Six rows 3.5 apart at x 7.8: y runs 18.3, 21.8, 25.3, 28.8, 32.3 and 35.8.
        return new Vector2(7.8f, 18.3f + (i * getThinSwitchesSpacing()));
    }

    @Override
    protected Vector2 getDiscCenterPosition() {
        return new Vector2(-16, 25);
    }
}
