package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine7_1Controller extends Engine7Controller {

    /**
     * Order matters because Engine7Controller reads these by index:
     * back, small wheel, middle element, big wheel.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_9/en9_el1.png",
            "sprites/digger/engine/engine_9/en9_el2.png",
            "sprites/digger/engine/engine_9/en9_el3.png",
            "sprites/digger/engine/engine_9/en9_el4.png"
    };

    public Engine7_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
