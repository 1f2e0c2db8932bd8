/*
 * Supplies Engine8Controller with three sprite paths from the engine_11 folder. The constructor
 * only forwards the AssetManager, so getTexturesPaths is all this variant changes.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine8_1Controller extends Engine8Controller {

    /**
     * Order matters because Engine8Controller reads these by index: body, wheel, bulb.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_11/en11_el1.png",
            "sprites/digger/engine/engine_11/en11_el2.png",
            "sprites/digger/engine/engine_11/en11_el3.png"
    };

    public Engine8_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * Returns the same static array on every call.
     */
    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
