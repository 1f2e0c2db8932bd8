/*
 * Supplies Engine11Controller with six sprite paths from the engine_20 folder. The constructor
 * only forwards the AssetManager, so getTexturesPaths is all this variant changes.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine11_1Controller extends Engine11Controller {

    /**
     * Order matters because Engine11Controller reads these by index:
     * back, chain, foreground, three light bulbs.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_20/en20_el1.png",
            "sprites/digger/engine/engine_20/en20_el2.png",
            "sprites/digger/engine/engine_20/en20_el3.png",
            "sprites/digger/engine/engine_20/en20_el4.png",
            "sprites/digger/engine/engine_20/en20_el5.png",
            "sprites/digger/engine/engine_20/en20_el6.png"
    };

    public Engine11_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * Returns the same static array on every call, not a copy, so every Engine11_1Controller
     * shares the one array.
     */
    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
