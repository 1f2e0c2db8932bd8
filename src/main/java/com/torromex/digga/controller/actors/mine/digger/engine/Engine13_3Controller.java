/*
 * Supplies Engine13Controller with four piston positions and three sprite paths from the engine_28
 * folder. The constructor only forwards the AssetManager, so the two overrides are all this
 * variant changes.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

/**
 * Variant with four pistons.
 */
public class Engine13_3Controller extends Engine13Controller {

    /**
     * All positions are at y 10 and lie 22 apart in x (8, 30, 52 and 74). The static Vector2
     * objects are shared by every instance.
     */
    private static final Vector2[] PISTONS_POSITIONS = new Vector2[] {
            new Vector2(8, 10),
            new Vector2(30, 10),
            new Vector2(52, 10),
            new Vector2(74, 10)
    };
    /**
     * Order matters because Engine13Controller reads these by index: back, piston, foreground.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_28/en28_el1.png",
            "sprites/digger/engine/engine_28/en28_el2.png",
            "sprites/digger/engine/engine_28/en28_el3.png"
    };

    public Engine13_3Controller(AssetManager assetManager) {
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
