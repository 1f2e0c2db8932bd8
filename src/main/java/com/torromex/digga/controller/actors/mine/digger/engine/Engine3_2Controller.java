/*
 * Variant of Engine3Controller that differs only in its five textures, taken from the engine_4
 * folder in the same back, pipe, broom, element4, arrow order.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;

public class Engine3_2Controller extends Engine3Controller {

	private static final String[] TEXTURES_PATHS = new String[]{
			"sprites/digger/engine/engine_4/en3_3_el1.png",
			"sprites/digger/engine/engine_4/en3_3_el2.png",
			"sprites/digger/engine/engine_4/en3_3_el3.png",
			"sprites/digger/engine/engine_4/en3_3_el4.png",
			"sprites/digger/engine/engine_4/en3_3_el5.png"

	};

	public Engine3_2Controller(AssetManager assetManager) {
		super(assetManager);
	}

	@Override
	protected String[] getTexturesPaths() {
		return TEXTURES_PATHS;
	}
}
