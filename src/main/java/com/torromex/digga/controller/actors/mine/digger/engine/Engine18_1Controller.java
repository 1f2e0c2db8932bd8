/*
 * Configures the shared engine layout from four textures: back, central arrow, arrow hider and a
 * single gear. The lever arm, top arrow and belts get index -1, so the base class neither creates
 * nor animates them. Their position getters return Vector2.Zero only to satisfy the contract;
 * createViews never reads them.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

public class Engine18_1Controller extends Engine18Controller
{
	// @formatter:off
	private static final String[] TEXTURES_PATHS = new String[]
	{
		"sprites/digger/engine/engine_41/en41_el1.png", // 0
		"sprites/digger/engine/engine_41/en41_el2.png", // 1
		"sprites/digger/engine/engine_41/en41_el3.png", // 2
		"sprites/digger/engine/engine_41/en41_el4.png", // 3
	};
	// @formatter:on
	
	public Engine18_1Controller(AssetManager assetManager)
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
		return 0;
	}
	
	@Override
	protected int getArrowHiderTextureIndex()
	{
		return 2;
	}
	
	@Override
	protected Vector2 getArrowHiderPosition()
	{
		// The hider sits 8 units above the central arrow's offset of 24, and it is added after the
		// arrow, so it draws over it.
		return new Vector2(0, 32);
	}

	@Override
	protected int getLeverArmTextureIndex()
	{
		return -1;
	}

	@Override
	protected Vector2 getLeverArmPosition()
	{
		// Not read, because the lever index is -1.
		return Vector2.Zero;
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
		return 1;
	}

	@Override
	protected Vector2 getCentralArrowPosition()
	{
		return new Vector2(0, 24);
	}
	
	@Override
	protected int getGearTextureIndex()
	{
		return 3;
	}
	
	@Override
	protected int getGearQuantity()
	{
		// A single gear, so getGearPosition is only called with index 0 and can ignore its
		// argument.
		return 1;
	}
	
	@Override
	protected Vector2 getGearPosition(int gearIndex)
	{
		// Placed left of centre: x = width/2 + scale(-27).
		return new Vector2(-27, 8.8f);
	}
	
	@Override
	protected int getBeltTextureIndex()
	{
		return -1;
	}
	
	@Override
	protected Vector2 getBeltPosition(int beltIndex)
	{
		return Vector2.Zero;
	}
}
