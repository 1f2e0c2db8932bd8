/*
 * Builds a layered, non-touchable machine picture from optional image parts and runs looping
 * rotate and slide animations on them. Subclasses supply a texture table through getTexturesPaths.
 * For each part they also give an index into that table and an offset in unscaled units, and a
 * negative index leaves the part out. createViews must run before startAnimations, since
 * animateGears walks the gears list with no null check. Each looping action checks isAnimated at
 * the end of every cycle and clears itself once that returns false. Each animate method also skips
 * an image that still has actions, so calling startAnimations again does not stack loops.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torromex.common.ScaleHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

abstract class Engine18Controller extends BaseEngineController
{
	private Image backImage;
	private Image leverArm;
	private Image centralArrow;
	private Image topArrow;
	/**
	 * One image per getGearQuantity, all sharing the gear texture; left empty when the gear index
	 * is negative.
	 */
	private Array<Image> gears;
	/**
	 * createViews fills this when the belt index is non-negative, otherwise it stays empty;
	 * animateBelts reads indexes 0 and 1 directly.
	 */
	private Array<Image> belts; // only 2 images
	
	/**
	 * Each texture getter returns an index into getTexturesPaths(), and a negative value means the
	 * part is not drawn. Each position getter is an offset from the bottom centre, scaled through
	 * ScaleHelper.scale, and is only read when its index is non-negative.
	 */
	protected abstract int getBackTextureIndex();
	protected abstract int getArrowHiderTextureIndex();
	protected abstract Vector2 getArrowHiderPosition();
	protected abstract int getLeverArmTextureIndex();
	protected abstract Vector2 getLeverArmPosition();
	protected abstract int getTopArrowTextureIndex();
	protected abstract Vector2 getTopArrowPosition();
	protected abstract int getCentralArrowTextureIndex();
	protected abstract Vector2 getCentralArrowPosition();
	protected abstract int getGearTextureIndex();
	protected abstract int getGearQuantity();
	protected abstract Vector2 getGearPosition(int gearIndex);
	protected abstract int getBeltTextureIndex();
	protected abstract Vector2 getBeltPosition(int beltIndex);
	
	@SuppressWarnings("SameParameterValue")
	protected Engine18Controller(AssetManager assetManager)
	{
		super(assetManager);
	}

	@Override
	protected void createViews()
	{
		// Both lists are created before any part so the animate methods see empty lists, not null,
		// when gears or belts are absent.
		belts = new Array<Image>();
		gears = new Array<Image>();
		
		// Draw order follows add order: back, central arrow, arrow hider, top arrow, then belts
		// and gears on top; the lever arm is the exception, moved to the back below.
		if (isBackImageExists())
		{
			backImage = new Image(getAssetManager().get(getTexturesPaths()[getBackTextureIndex()], Texture.class));
			backImage.setTouchable(Touchable.disabled);
			ScaleHelper.setSize(backImage, 120, 103);
			backImage.setPosition(getWidth() / 2, 0, Align.bottom);
			addActor(backImage);
		}
		
		if (isCentralArrowImageExists())
		{
			centralArrow = new Image(getAssetManager().get(getTexturesPaths()[getCentralArrowTextureIndex()], Texture.class));
			centralArrow.setTouchable(Touchable.disabled);
			ScaleHelper.setSize(centralArrow, 22, 22);
			// Every part anchors its bottom centre at width/2 plus the scaled x and at the scaled
			// y; for example an offset of (0, 24) gives x = width/2, y = scale(24).
			centralArrow.setPosition(getWidth() / 2 + ScaleHelper.scale(getCentralArrowPosition().x), ScaleHelper.scale(getCentralArrowPosition().y), Align.bottom);
			// The centre origin makes the starting 20 degree tilt and the later swings pivot
			// around the middle of the arrow.
			centralArrow.setOrigin(Align.center);
			centralArrow.rotateBy(20);
			addActor(centralArrow);
		}
		
		if (isArrowHiderImageExists())
		{
			Image arrowHider = new Image(getAssetManager().get(getTexturesPaths()[getArrowHiderTextureIndex()], Texture.class));
			arrowHider.setTouchable(Touchable.disabled);
			ScaleHelper.setSize(arrowHider, 28, 3);
			arrowHider.setPosition(getWidth() / 2 + ScaleHelper.scale(getArrowHiderPosition().x), ScaleHelper.scale(getArrowHiderPosition().y), Align.bottom);
			addActor(arrowHider);
		}
		
		if (isTopArrowImageExists())
		{
			topArrow = new Image(getAssetManager().get(getTexturesPaths()[getTopArrowTextureIndex()], Texture.class));
			topArrow.setTouchable(Touchable.disabled);
			ScaleHelper.setSize(topArrow, 12, 13);
			topArrow.setPosition(getWidth() / 2 + ScaleHelper.scale(getTopArrowPosition().x), ScaleHelper.scale(getTopArrowPosition().y), Align.bottom);
			topArrow.setOrigin(Align.center);
			addActor(topArrow);
		}
		
		if (isLeverArmImageExists())
		{
			leverArm = new Image(getAssetManager().get(getTexturesPaths()[getLeverArmTextureIndex()], Texture.class));
			leverArm.setTouchable(Touchable.disabled);
			ScaleHelper.setSize(leverArm, 40, 40);
			leverArm.setPosition(getWidth() / 2 + ScaleHelper.scale(getLeverArmPosition().x), ScaleHelper.scale(getLeverArmPosition().y), Align.bottom);
			leverArm.setOrigin(Align.center);
			// The lever starts at 105 degrees, and its animation swings it by -135 and back, so it
			// ranges between 105 and -30.
			leverArm.rotateBy(105);
			addActor(leverArm);
			// toBack after addActor puts the lever at child index 0, behind even the back image.
			leverArm.toBack();
		}
		
		if (isBeltImageExists())
		{
			// Exactly two belts are built whatever the subclass returns, so getBeltPosition is
			// only asked for 0 and 1.
			for (int i = 0; i < 2; i++)
			{
				Image belt = new Image(getAssetManager().get(getTexturesPaths()[getBeltTextureIndex()], Texture.class));
				belt.setTouchable(Touchable.disabled);
				ScaleHelper.setSize(belt, 46, 1);
				belt.setPosition(getWidth() / 2 + ScaleHelper.scale(getBeltPosition(i).x), ScaleHelper.scale(getBeltPosition(i).y), Align.bottom);
				addActor(belt);
				belts.add(belt);
			}
		}
		
		if (isGearImageExists())
		{
			// getGearQuantity is called on every pass, and a value of zero leaves the gears list
			// empty.
			for (int i = 0; i < getGearQuantity(); i++)
			{
				Image gear = new Image(getAssetManager().get(getTexturesPaths()[getGearTextureIndex()], Texture.class));
				gear.setTouchable(Touchable.disabled);
				ScaleHelper.setSize(gear, 20, 20);
				gear.setPosition(getWidth() / 2 + ScaleHelper.scale(getGearPosition(i).x), ScaleHelper.scale(getGearPosition(i).y), Align.bottom);
				gear.setOrigin(Align.center);
				addActor(gear);
				gears.add(gear);
			}
		}
	}
	
	@Override
	protected void startAnimations()
	{
		animateCentralArrow();
		animateGears();
		animateTopArrow();
		animateLeverArm();
		animateBelts();
	}
	
	private void animateCentralArrow()
	{
		if (centralArrow != null)
		{
			if (!centralArrow.hasActions())
			{
				// One random duration serves both halves, and -135 followed by +135 returns to the
				// 20 degree start. For example, 1.5 s gives a 3 s cycle with no drift between
				// loops.
				float rotateTime = MathUtils.random(0.8f, 2.4f);
				centralArrow.addAction(forever(sequence(Actions.rotateBy(-135, rotateTime, Interpolation.fade),
														Actions.rotateBy(135, rotateTime, Interpolation.fade),
														run(() -> {
															// The check only runs at the end of a cycle, so
															// after isAnimated turns false the arrow finishes
															// its swing and stops at its rest angle.
															if (!isAnimated()) centralArrow.clearActions();
														}))));
			}
		}
	}
	
	private void animateGears()
	{
		// Duration, start delay and direction are drawn once and shared by every gear, so all
		// gears turn in step the same way. Each cycle turns 180 degrees, so a time of 0.5 gives
		// one full turn per second.
		float time = MathUtils.random(0.5f, 1.0f);
		float delay = MathUtils.random(0.2f, 0.8f);
		int randomInitialRotate = MathUtils.randomSign();
		
		for (Image gear : gears)
		{
			if (!gear.hasActions())
			{
				// The delay runs once before the forever loop begins, not between cycles.
				gear.addAction(delay(delay, forever(sequence(Actions.rotateBy(randomInitialRotate * 180 , time),
																   run(() -> {
																	   if (!isAnimated()) gear.clearActions();
																   })))));
			}
		}
	}
	
	private void animateTopArrow()
	{
		if (topArrow != null)
		{
			if (!topArrow.hasActions())
			{
				float time = MathUtils.random(0.2f, 0.4f);
				// A whole turn per cycle ends at the starting angle, so clearing at a cycle end
				// leaves no visible offset.
				topArrow.addAction(forever(sequence(Actions.rotateBy(MathUtils.randomSign() * 360, time), run(() -> {
					if (!isAnimated()) topArrow.clearActions();
				}))));
			}
		}
	}
	
	private void animateLeverArm()
	{
		if (leverArm != null)
		{
			if (!leverArm.hasActions())
			{
				// Same swing pattern as the central arrow, with a duration drawn from 0.6 to 1.8 s
				// per half.
				float rotateTime = MathUtils.random(0.6f, 1.8f);
				leverArm.addAction(forever(sequence(Actions.rotateBy(-135, rotateTime, Interpolation.fade),
														   Actions.rotateBy(135, rotateTime, Interpolation.fade),
														   run(() -> {
															   if (!isAnimated()) leverArm.clearActions();
														   }))));
			}
		}
	}
	
	private void animateBelts()
	{
		// An empty belts list, meaning the belt index was negative, skips the whole block.
		if (belts != null && belts.size >= 1)
		{
			int initialMovement = MathUtils.randomSign();
			
			for (int i = 0; i < 2; i++)
			{
				final Image belt = belts.get(i);
				
				if (!belt.hasActions())
				{
					int movement = initialMovement;
					// Belt 0 gets the negated sign and belt 1 keeps it, so they slide in opposite
					// directions. With initialMovement 1, belt 0 first moves left by scale(4)
					// while belt 1 moves right, and both return after 0.6 s.
					if (i % 2 == 0) movement *= -1;
					belt.addAction(forever(sequence(Actions.moveBy(ScaleHelper.scale(4) * movement, 0, 0.3f, Interpolation.fade),
													Actions.moveBy(-ScaleHelper.scale(4) * movement, 0, 0.3f, Interpolation.fade),
													run(() -> {
														if (!isAnimated()) belt.clearActions();
													}))));
				}
			}
		}
	}
	
	/**
	 * These helpers turn the negative-index convention into a yes/no for each part in createViews.
	 */
	private boolean isBackImageExists()
	{
		return getBackTextureIndex() >= 0;
	}
	
	private boolean isArrowHiderImageExists()
	{
		return getArrowHiderTextureIndex() >= 0;
	}
	
	private boolean isLeverArmImageExists()
	{
		return getLeverArmTextureIndex() >= 0;
	}
	
	private boolean isTopArrowImageExists()
	{
		return getTopArrowTextureIndex() >= 0;
	}
	
	private boolean isCentralArrowImageExists()
	{
		return getCentralArrowTextureIndex() >= 0;
	}
	
	private boolean isGearImageExists()
	{
		return getGearTextureIndex() >= 0;
	}
	
	private boolean isBeltImageExists()
	{
		return getBeltTextureIndex() >= 0;
	}
}
