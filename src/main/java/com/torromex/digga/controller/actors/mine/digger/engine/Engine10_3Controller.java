/*
 * Supplies Engine10Controller with four sprite paths from the engine_19 folder. The constructor
 * only forwards the AssetManager, so getTexturesPaths is all this variant changes.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine10_3Controller extends Engine10Controller {

    /**
     * Order matters because Engine10Controller reads these by index:
     * back, wheel, light bulb, spark.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_19/en19_el1.png",
            "sprites/digger/engine/engine_19/en19_el2.png",
            "sprites/digger/engine/engine_19/en19_el3.png",
            "sprites/digger/engine/engine_19/en19_el4.png"
    };

    public Engine10_3Controller(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * Returns the same static array on every call, not a copy, so every instance of this variant
     * shares it.
     */
    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
