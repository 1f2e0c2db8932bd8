/*
 * Engine variant that shows only the left antenna; each swing cycle turns it -25 degrees from its
 * 10-degree rest, down to -15 and back.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine14_1Controller extends Engine14Controller {

    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_29/en15_1_el1.png",
            "sprites/digger/engine/engine_29/en15_1_el2.png",
            "sprites/digger/engine/engine_29/en15_1_el3.png",
        };

    public Engine14_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected boolean isHasLeftAntenna() {
        return true;
    }

    @Override
    protected boolean isHasRightAntenna() {
        return false;
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    /**
     * The side flag is not read, since only the left antenna is ever created here.
     */
    @Override
    protected float getAntennaRotateAngle(boolean left) {
        return -25f;
    }

}
