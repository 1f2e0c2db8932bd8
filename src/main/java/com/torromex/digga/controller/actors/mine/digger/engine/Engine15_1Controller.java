/*
 * Configures the plainest variant: a back image, a foreground and two light bulbs. Both piston
 * indices are -1, so no piston images are built and startAnimations runs only the bulb loop. The
 * order of the texture table matches the indices returned below.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

public class Engine15_1Controller extends Engine15Controller {

    /**
     * Empty arrays rather than null; neither is read, because both piston indices are negative.
     */
    private static final Vector2[] BOTTOM_PISTONS_POSITIONS = new Vector2[] {};
    private static final Vector2[] TOP_PISTONS_POSITIONS = new Vector2[] {};
    private static final String[] TEXTURES_PATHS = new String[] {
            "sprites/digger/engine/engine_32/en16_1_el1.png",
            "sprites/digger/engine/engine_32/en16_1_el3.png",
            "sprites/digger/engine/engine_32/en16_1_el6.png",
            "sprites/digger/engine/engine_32/en16_1_el5.png"
    };

    public Engine15_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected int getBackTextureIndex() {
        return 0;
    }

    @Override
    protected int getBottomPistonTextureIndex() {
        // -1 makes the base class skip bottom piston creation and the bottom piston loop.
        return -1;
    }

    @Override
    protected Vector2[] getBottomPistonsPositions() {
        return BOTTOM_PISTONS_POSITIONS;
    }

    @Override
    protected int getForegroundTextureIndex() {
        return 1;
    }

    @Override
    protected int getLeftLightBulbTextureIndex() {
        // The bulbs use slots 2 and 3, and the base class swaps these two drawables on each blink.
        return 2;
    }

    @Override
    protected int getRightLightBulbTextureIndex() {
        return 3;
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    @Override
    protected int getTopPistonTextureIndex() {
        return -1;
    }

    @Override
    protected Vector2[] getTopPistonsPositions() {
        return TOP_PISTONS_POSITIONS;
    }
}
