package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

public class Engine18_3Controller extends Engine18Controller
{
	// @formatter:off
	private static final String[] TEXTURES_PATHS = new String[]
	{
		"sprites/digger/engine/engine_43/en43_el1.png", // 0
		"sprites/digger/engine/engine_43/en43_el2.png", // 1
		"sprites/digger/engine/engine_43/en43_el3.png", // 2
		"sprites/digger/engine/engine_43/en43_el4.png", // 3
		"sprites/digger/engine/engine_43/en43_el5.png", // 4
		"sprites/digger/engine/engine_43/en43_el6.png", // 5
		"sprites/digger/engine/engine_43/en43_el7.png", // 6
	};
	// @formatter:on
	
	public Engine18_3Controller(AssetManager assetManager)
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
		return 1;
	}
	
	@Override
	protected int getArrowHiderTextureIndex()
	{
		return 4;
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
		return new Vector2(20, 44);
	}
	
	@Override
	protected int getTopArrowTextureIndex()
	{
		// The top arrow uses texture 2, and its full-turn spin comes from the base class.
		return 2;
	}
	
	@Override
	protected Vector2 getTopArrowPosition()
	{
		// At 85 units up, it sits highest of all the parts.
		return new Vector2(0, 85);
	}
	
	@Override
	protected int getCentralArrowTextureIndex()
	{
		return 3;
	}
	
	@Override
	protected Vector2 getCentralArrowPosition()
	{
		return new Vector2(0, 24);
	}
	
	@Override
	protected int getGearTextureIndex()
	{
		return 6;
	}
	
	@Override
	protected int getGearQuantity()
	{
		return 2;
	}
	
	@Override
	protected Vector2 getGearPosition(int gearIndex)
	{
		if (gearIndex == 0) return new Vector2(-27, 8.8f);
		
		return new Vector2(27, 8.8f);
	}
	
	@Override
	protected int getBeltTextureIndex()
	{
		// Index 5 is shared by both belt images built in createViews.
		return 5;
	}
	
	@Override
	protected Vector2 getBeltPosition(int beltIndex)
	{
		// Belt 0 is the upper one at 25 and belt 1 the lower at 11, 14 units apart around a centre
		// at 18. Any index other than 0 gets the lower position.
		if (beltIndex == 0) return new Vector2(0, 18 + 7);
		
		return new Vector2(0, 18 - 7);
	}
}
