/*
 * Configures an engine that uses all five textures: back plate, two big spinning wheels, three
 * small dark wheels, one light wheel and a cap. It has no switches, since the switch index is -1.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

public class Engine17_2Controller extends Engine17Controller {
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_39/en39_el1.png",
            "sprites/digger/engine/engine_39/en39_el3.png",
            "sprites/digger/engine/engine_39/en39_el4.png",
            "sprites/digger/engine/engine_39/en39_el5.png",
            "sprites/digger/engine/engine_39/en39_el6.png"
    };

    public Engine17_2Controller(AssetManager assetManager) {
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
        // Index 0 is the left wheel at x -12 and any other index the right one at x 12, mirrored
        // about the center at height 37.5.
        return index == 0 ? new Vector2(-12, 37.5f) : new Vector2(12, 37.5f);
    }

    @Override
    protected int getBigWheelQuantity() {
        return 2;
    }

    @Override
    protected int getBigWheelTextureIndex() {
        return 1;
    }

    @Override
    protected int getCapTextureIndex() {
        return 4;
    }

    @Override
    protected Vector2 getSmallDarkWheelPosition(int index) {
        // Spaces the three wheels 10 units apart: indexes 0, 1 and 2 give x -18, -8 and 2, all at
        // height 18.
        return new Vector2(index * 10 - 18, 18);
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
        // Places the light wheel right of center at (28, 34.5), in unscaled units that the base
        // class scales.
        return new Vector2(28, 34.5f);
    }

    @Override
    protected int getSmallLightWheelTextureIndex() {
        return 3;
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
