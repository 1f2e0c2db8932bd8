/*
 * Supplies Engine13Controller with two piston positions and three sprite paths from the engine_26
 * folder. The constructor only forwards the AssetManager, so the two overrides are all this
 * variant changes.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

/**
 * Variant with two pistons.
 */
public class Engine13_1Controller extends Engine13Controller {

    /**
     * Both positions are at y 10 and lie 30 apart in x (26 and 56). The static Vector2 objects are
     * shared by every instance.
     */
    private static final Vector2[] PISTONS_POSITIONS = new Vector2[] {
            new Vector2(26, 10),
            new Vector2(56, 10)
    };
    /**
     * Order matters because Engine13Controller reads these by index: back, piston, foreground.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_26/en26_el1.png",
            "sprites/digger/engine/engine_26/en26_el2.png",
            "sprites/digger/engine/engine_26/en26_el3.png"
    };

    public Engine13_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected Vector2[] getPistonPositions() {
        return PISTONS_POSITIONS;
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
