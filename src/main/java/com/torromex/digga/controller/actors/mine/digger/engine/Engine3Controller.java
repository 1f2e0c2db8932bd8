/*
 * Assembles a five-layer engine picture from textures the subclass names through getTexturesPaths,
 * and keeps four of the layers moving with scene2d actions. createViews must run before
 * startAnimations, since every start method uses the images it creates, and the textures must
 * already be loaded in the AssetManager. Each start method builds its action only while its field
 * is null, so repeated startAnimations calls do not stack actions. Each loop checks isAnimated()
 * once per cycle and, when it is false, removes itself and clears its field, so motion stops at
 * the end of a cycle.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

abstract class Engine3Controller extends BaseEngineController {

	private Image backImage;
	private Image pipeImage;
	private Image broomImage;
	private Image element4Image;
	private Image arrowImage;

	private Action backAction;
	private Action pipeAction;
	private Action broomAction;
	private Action arrowAction;


	protected Engine3Controller(AssetManager assetManager) {
			super(assetManager);
	}

	/**
	 * After a 1 s pause the arrow swings to a random whole-degree angle from -86 to 22 over 0.7 s.
	 * It is a single sequence that rebuilds itself, so each swing gets a fresh random target.
	 */
	private void startArrowAnimation() {
		if (arrowAction == null) {
			arrowAction = sequence(
					delay(1),
					rotateTo(MathUtils.random(-86, 22), 0.7f, Interpolation.pow2),
					run(() -> {
						arrowImage.removeAction(arrowAction);

						// Must be null before the restart below, or the null guard would skip
						// building the next swing.
						arrowAction = null;

						if (isAnimated()) {
							startArrowAnimation();
						}
					})
			);

			arrowImage.addAction(arrowAction);
		}
	}

	/**
	 * Bobs 3 scaled units down and back in 0.28 s; the two moves cancel, so a stop at the cycle
	 * end leaves the layer at its laid-out height.
	 */
	private void startBackAnimation() {
		if (backAction == null) {
			backAction = forever(sequence(
					Actions.moveBy(0, ScaleHelper.scale(-3), 0.14f, Interpolation.pow2),
					Actions.moveBy(0, ScaleHelper.scale(3), 0.14f, Interpolation.pow2),
					run(() -> {
						if (!isAnimated()) {
							backImage.removeAction(backAction);

							backAction = null;
						}
					})
			));

			backImage.addAction(backAction);
		}
	}

	/**
	 * Swings 17 degrees and back about the top-right origin set in createViews, ending each 0.52 s
	 * cycle at its starting angle.
	 */
	private void startBroomAnimation() {
		if (broomAction == null) {
			broomAction = forever(sequence(
					Actions.rotateBy(17, 0.26f, Interpolation.pow2),
					Actions.rotateBy(-17, 0.26f, Interpolation.pow2),
					run(() -> {
						if (!isAnimated()) {
							broomImage.removeAction(broomAction);
							broomAction = null;
						}
					})
			));

			broomImage.addAction(broomAction);
		}
	}

	private void startPipeAnimation() {
		if (pipeAction == null) {
			pipeAction = forever(sequence(
					Actions.scaleTo(1, 1.1f, 0.4f, Interpolation.pow2),
					Actions.scaleTo(1, 1, 0.4f, Interpolation.pow2),
					run(() -> {
						if (!isAnimated()) {
							pipeImage.removeAction(pipeAction);

							pipeAction = null;
						}
					})
			));

			pipeImage.addAction(pipeAction);
		}
	}

	@Override
	protected void createViews() {
		// Needs at least five paths: indexes 0 to 4 become back, pipe, broom, element4 and arrow,
		// and the addActor order below puts the arrow on top.
		String[] texturesPaths = getTexturesPaths();

		backImage = new Image(getAssetManager().get(texturesPaths[0], Texture.class));
		backImage.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(backImage, 102f, 61f);
		backImage.setPosition(getWidth() / 2, ScaleHelper.scale(6), Align.bottom);

		addActor(backImage);

		pipeImage = new Image(getAssetManager().get(texturesPaths[1], Texture.class));
		pipeImage.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(pipeImage, 41f, 57f);
		ScaleHelper.setPosition(pipeImage, 16, 20);

		addActor(pipeImage);

		broomImage = new Image(getAssetManager().get(texturesPaths[2], Texture.class));
		broomImage.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(broomImage, 40f, 38f);
		ScaleHelper.setPosition(broomImage, -22f, -17f);

		broomImage.setOrigin(Align.topRight);
		addActor(broomImage);

		element4Image = new Image(getAssetManager().get(texturesPaths[3], Texture.class));
		element4Image.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(element4Image, 87f, 67f);
		ScaleHelper.setPosition(element4Image, 13, 0);

		addActor(element4Image);

		arrowImage = new Image(getAssetManager().get(texturesPaths[4], Texture.class));
		arrowImage.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(arrowImage, 16f, 16f);
		ScaleHelper.setPosition(arrowImage, 67, 7);

		// Set after setSize, so the rotation pivot sits at 55% across and 45% up the scaled arrow.
		arrowImage.setOrigin(arrowImage.getWidth() * 0.55f, arrowImage.getHeight() * 0.45f);

		addActor(arrowImage);
	}

	@Override
	protected void startAnimations() {
		startBackAnimation();
		startPipeAnimation();
		startBroomAnimation();
		startArrowAnimation();
	}
}
