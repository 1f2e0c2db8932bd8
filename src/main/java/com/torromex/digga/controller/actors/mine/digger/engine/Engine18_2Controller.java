/*
 * Configures the shared engine layout from five textures. It adds a lever arm and a second gear to
 * the back, central arrow and arrow hider. The top arrow and belts are disabled with -1, and their
 * Vector2.Zero positions are never read. The two gears sit mirrored on either side of the centre
 * line.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

public class Engine18_2Controller extends Engine18Controller
{
	// @formatter:off
	private static final String[] TEXTURES_PATHS = new String[]
	{
		"sprites/digger/engine/engine_42/en42_el1.png", // 0
		"sprites/digger/engine/engine_42/en42_el2.png", // 1
		"sprites/digger/engine/engine_42/en42_el3.png", // 2
		"sprites/digger/engine/engine_42/en42_el4.png", // 3
		"sprites/digger/engine/engine_42/en42_el5.png", // 4
	};
	// @formatter:on
	
	public Engine18_2Controller(AssetManager assetManager)
	{
		super(assetManager);
	}

	@Override
	protected String[] getTexturesPaths()
	{
		return TEXTURES_PATHS;
	}

	@Override
	protected int getBackTextureIndex()
	{
		// Texture 1 is the back here, while texture 0 is the lever arm; the base class moves the
		// lever behind the back image.
		return 1;
	}

	@Override
	protected int getArrowHiderTextureIndex()
	{
		return 3;
	}

	@Override
	protected Vector2 getArrowHiderPosition()
	{
		return new Vector2(0, 32);
	}

	@Override
	protected int getLeverArmTextureIndex()
	{
		return 0;
	}

	@Override
	protected Vector2 getLeverArmPosition()
	{
		// The lever sits 20 units right of centre and 44 up, before its 105 degree starting
		// rotation.
		return new Vector2(20, 44);
	}

	@Override
	protected int getTopArrowTextureIndex()
	{
		return -1;
	}

	@Override
	protected Vector2 getTopArrowPosition()
	{
		return Vector2.Zero;
	}

	@Override
	protected int getCentralArrowTextureIndex()
	{
		return 2;
	}

	@Override
	protected Vector2 getCentralArrowPosition()
	{
		return new Vector2(0, 24);
	}

	@Override
	protected int getGearTextureIndex()
	{
		return 4;
	}

	@Override
	protected int getGearQuantity()
	{
		return 2;
	}

	@Override
	protected Vector2 getGearPosition(int gearIndex)
	{
		// With a quantity of 2, index 0 goes left at -27 and index 1, or any other index, goes
		// right at +27 at the same height.
		if (gearIndex == 0) return new Vector2(-27, 8.8f);
		
		return new Vector2(27, 8.8f);
	}

	@Override
	protected int getBeltTextureIndex()
	{
		// No belts, so animateBelts finds an empty list and does nothing.
		return -1;
	}

	@Override
	protected Vector2 getBeltPosition(int beltIndex)
	{
		return Vector2.Zero;
	}
}
