package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine9_3Controller extends Engine9Controller {

    /**
     * Order matters because Engine9Controller reads these by index: piston, body, big wheel,
     * element 4, left small wheel, right small wheel.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_16/en16_el1.png",
            "sprites/digger/engine/engine_16/en16_el2.png",
            "sprites/digger/engine/engine_16/en16_el3.png",
            "sprites/digger/engine/engine_16/en16_el4.png",
            "sprites/digger/engine/engine_16/en16_el5.png",
            "sprites/digger/engine/engine_16/en16_el6.png"
    };

    public Engine9_3Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
