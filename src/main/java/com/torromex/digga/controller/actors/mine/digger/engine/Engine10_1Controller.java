/*
 * Engine10Controller variant that changes only the texture set: getTexturesPaths returns the four
 * engine_17 element sprites, and the asset manager goes straight to the base constructor.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine10_1Controller extends Engine10Controller {

    /**
     * Order matters because Engine10Controller reads these by index:
     * back, wheel, light bulb, spark.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_17/en17_el1.png",
            "sprites/digger/engine/engine_17/en17_el2.png",
            "sprites/digger/engine/engine_17/en17_el3.png",
            "sprites/digger/engine/engine_17/en17_el4.png"
    };

    public Engine10_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected String[] getTexturesPaths() {
        // The shared static array itself is returned, so every instance sees the same paths.
        return TEXTURES_PATHS;
    }
}
