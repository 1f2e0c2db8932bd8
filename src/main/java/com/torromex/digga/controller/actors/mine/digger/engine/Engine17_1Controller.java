/*
 * Configures a single-wheel engine with a back plate, one big spinning wheel and three small
 * half-turning wheels. It returns -1 for the cap, light wheel and switch textures, so the base
 * class skips those parts.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

public class Engine17_1Controller extends Engine17Controller {
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_38/en38_el1.png",
            "sprites/digger/engine/engine_38/en38_el3.png",
            "sprites/digger/engine/engine_38/en38_el4.png"
    };

    public Engine17_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected void createSwitches() {
        // no switches
    }

    @Override
    protected int getBackTextureIndex() {
        return 0;
    }

    @Override
    protected Vector2 getBigWheelPosition(int index) {
        // Ignores the index; with a quantity of 1, only index 0 is requested.
        return new Vector2(0, 17);
    }

    @Override
    protected int getBigWheelQuantity() {
        return 1;
    }

    @Override
    protected int getBigWheelTextureIndex() {
        return 1;
    }

    @Override
    protected int getCapTextureIndex() {
        return -1;
    }

    @Override
    protected Vector2 getSmallDarkWheelPosition(int index) {
        // Index 1 is the middle wheel at x 0, index 0 maps to x 11 and index 2 to x -11, all at
        // height 53.
        return index == 1 ? new Vector2(0, 53) : new Vector2(index > 0 ? -11 : 11, 53);
    }

    @Override
    protected int getSmallDarkWheelQuantity() {
        return 3;
    }

    @Override
    protected int getSmallDarkWheelTextureIndex() {
        return 2;
    }

    @Override
    protected Vector2 getSmallLightWheelPosition() {
        // Never read, because the light wheel texture index is -1 and createViews skips the light
        // wheel.
        return null;
    }

    @Override
    protected int getSmallLightWheelTextureIndex() {
        return -1;
    }

    @Override
    protected int getSwitchTextureIndex() {
        return -1;
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
