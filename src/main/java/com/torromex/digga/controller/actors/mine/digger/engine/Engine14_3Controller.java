/*
 * Engine variant with both antennas, which share the third texture and layout and differ only in
 * their rest tilt and swing.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine14_3Controller extends Engine14Controller {

    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_31/en15_3_el1.png",
            "sprites/digger/engine/engine_31/en15_3_el2.png",
            "sprites/digger/engine/engine_31/en15_3_el3.png",
    };

    public Engine14_3Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected boolean isHasLeftAntenna() {
        return true;
    }

    @Override
    protected boolean isHasRightAntenna() {
        return true;
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    /**
     * The left antenna swings from its 10-degree rest to 5 and back, and the right one from -45 to
     * -60 and back.
     */
    @Override
    protected float getAntennaRotateAngle(boolean left) {
        return left ? -5 : -15f;
    }

}
