/*
 * Supplies Engine12Controller with three sprite paths from the engine_22 folder. The constructor
 * only forwards the AssetManager, so getTexturesPaths is all this variant changes.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine12_1Controller extends Engine12Controller {

    /**
     * Order matters because Engine12Controller reads these by index:
     * centre button, back, light bulbs.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_22/en22_el1.png",
            "sprites/digger/engine/engine_22/en22_el2.png",
            "sprites/digger/engine/engine_22/en22_el3.png"
    };

    public Engine12_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * Returns the same static array on every call, not a copy.
     */
    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
