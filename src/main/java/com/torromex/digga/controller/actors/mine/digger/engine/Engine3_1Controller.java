/*
 * Supplies Engine3Controller with its five engine_3 textures; the array order decides the layer
 * each texture becomes: back, pipe, broom, element4, then arrow.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine3_1Controller extends Engine3Controller {

	private static final String[] TEXTURES_PATHS = new String[]{
			 "sprites/digger/engine/engine_3/en3_1_el1.png",
			"sprites/digger/engine/engine_3/en3_1_el2.png",
			"sprites/digger/engine/engine_3/en3_1_el3.png",
			"sprites/digger/engine/engine_3/en3_1_el4.png",
			"sprites/digger/engine/engine_3/en3_1_el5.png"
	};
	public Engine3_1Controller(AssetManager assetManager) {
		super(assetManager);
	}

	@Override
	protected String[] getTexturesPaths() {
		return TEXTURES_PATHS;
	}
}
