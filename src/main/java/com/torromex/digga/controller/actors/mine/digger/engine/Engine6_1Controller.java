/*
 * Supplies the four textures for one Engine6Controller variant; all layout and animation come from
 * the parent, which reads these paths by index.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine6_1Controller extends Engine6Controller {

    /**
     * Order matters: blade, back, first digits, second digits.
     */
    private static final String[] TEXTURES_PATHS = {"sprites/digger/engine/engine_7/en6_2_el2.png",
                                                    "sprites/digger/engine/engine_7/en6_2_el1.png",
                                                    "sprites/digger/engine/engine_7/en6_2_el3.png",
                                                    "sprites/digger/engine/engine_7/en6_2_el4.png"};

    public Engine6_1Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
