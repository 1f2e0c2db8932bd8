/*
 * Draws a six-texture engine: a body, a spinning wheel, a piston and two front layers, plus eleven
 * bubbles that share texture 4 and are drawn between those front layers. startAnimations starts
 * only the wheel and piston, and the piston launches a burst of bubbles on each fast stroke, so
 * bubbles move only while the piston runs. Both loops build their action only while its field is
 * null, and they remove it at the end of a cycle in which isAnimated() is false. createViews must
 * run first, as every animation uses its images.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Engine4Controller extends BaseEngineController {

	private static final String[] TEXTURES_PATHS = new String[]{
			"sprites/digger/engine/engine_5/en4_3_el1.png",
			"sprites/digger/engine/engine_5/en4_3_el2.png",
			"sprites/digger/engine/engine_5/en4_3_el3.png",
			"sprites/digger/engine/engine_5/en4_3_el4.png",
			"sprites/digger/engine/engine_5/en4_3_el5.png",
			"sprites/digger/engine/engine_5/en4_3_el6.png"
	};

	/**
	 * Must not exceed the length of BUBBLES_POSITIONS, which createBubbles indexes with the same
	 * counter.
	 */
	private static final int BUBBLES_COUNT = 11;

	/**
	 * Unscaled home positions, passed through ScaleHelper.setPosition; each bubble is put back
	 * here after a rise.
	 */
	private static final Vector2[] BUBBLES_POSITIONS = new Vector2[]{
			new Vector2(35, 26),
			new Vector2(44, 27),
			new Vector2(20, 29),
			new Vector2(27, 26),
			new Vector2(38, 25),
			new Vector2(29, 25),
			new Vector2(43, 37),
			new Vector2(23, 25),
			new Vector2(41, 27),
			new Vector2(19, 28),
			new Vector2(32, 30)
	};

	private Image element1Image;
	private Image wheelImage;
	private Image pistonImage;
	private Image element4Image;
	private Image element6Image;
	private Image bubbleImages[];
	private Action wheelAction;
	private Action pistonAction;

	public Engine4Controller(AssetManager assetManager) {
		super(assetManager);
	}

	private void createBubbles() {
		bubbleImages = new Image[BUBBLES_COUNT];

		Texture basicBubbleTexture = getAssetManager().get(TEXTURES_PATHS[4], Texture.class);

		for (int i = 0; i < BUBBLES_COUNT; i++) {
			bubbleImages[i] = new Image(basicBubbleTexture);
			// Alpha 0 and scale 0 hide each bubble until its first rise; the centre origin, set
			// after sizing, makes it grow and shrink in place.
			bubbleImages[i].getColor().a = 0;
			bubbleImages[i].setScale(0);

			ScaleHelper.setSize(bubbleImages[i], 9, 9);
			ScaleHelper.setPosition(bubbleImages[i], BUBBLES_POSITIONS[i].x, BUBBLES_POSITIONS[i].y);

			bubbleImages[i].setOrigin(Align.center);
			addActor(bubbleImages[i]);
		}
	}

	/**
	 * A bubble still busy from the last burst fades out over 0.04 s, loses its actions, returns
	 * home at scale 0, and re-enters here, now taking the else branch. The longest rise, 0.6 + 0.8
	 * + 0.2 = 1.6 s, equals the piston cycle, so a bubble can still be busy when the next burst
	 * comes.
	 */
	private void startBubbleAnimation(Image bubbleImage, int num) {
		if (bubbleImage.hasActions()) {
            bubbleImage.addAction(sequence(
			        alpha(0, 0.04f),
					run(() -> {
						bubbleImage.clearActions();
						ScaleHelper.setPosition(bubbleImage, BUBBLES_POSITIONS[num].x, BUBBLES_POSITIONS[num].y);
                        bubbleImage.setScale(0);

                        startBubbleAnimation(bubbleImage, num);
					})
            ));
		} else {
			float upDuration = MathUtils.random(0.6f, 0.8f);
			float downDuration = MathUtils.random(0.1f, 0.2f);

			// The bubble rises 6 to 12 scaled units while growing, then 2 to 6 more while
			// shrinking to 0. For example, 9 then 4 leaves it 13 units up, which the final run
			// undoes.
			bubbleImage.addAction(sequence(
					delay(MathUtils.random(0.3f, 0.6f)),
					parallel(
							Actions.moveBy(0, ScaleHelper.scale(MathUtils.random(6, 12)), upDuration),
							alpha(0.4f),
							scaleTo(0.6f, 0.6f, upDuration, Interpolation.pow2Out)
					),
					parallel(
							alpha(0),
							Actions.moveBy(0, ScaleHelper.scale(MathUtils.random(2, 6)), downDuration),
							scaleTo(0, 0, downDuration, Interpolation.pow2In)
					),
					run(() -> {
						ScaleHelper.setPosition(bubbleImage, BUBBLES_POSITIONS[num].x, BUBBLES_POSITIONS[num].y);
					})
			));
		}
	}

	/**
	 * bubbleImages stays null until createViews has run.
	 */
	final void startBubblesAnimations() {
		for (int i = 0; i < bubbleImages.length; i++) {
			startBubbleAnimation(bubbleImages[i], i);
		}
	}

	/**
	 * Each 1.6 s cycle waits 0.4 s, pushes the piston 15 scaled units left in 0.2 s, fires the
	 * bubbles, then returns it in 1 s; the moves cancel, so a stop leaves it in place.
	 */
	private void startPistonAnimation() {
		if (pistonAction == null) {
			pistonAction = forever(sequence(
					delay(0.4f),
					Actions.moveBy(ScaleHelper.scale(-15), 0, 0.2f),
					run(() -> {
						startBubblesAnimations();
					}),
					Actions.moveBy(ScaleHelper.scale(15), 0, 1.0f),
					run(() -> {
						if (!isAnimated()) {
							pistonImage.removeAction(pistonAction);

							pistonAction = null;
						}
					})
			));

			pistonImage.addAction(pistonAction);
		}
	}

	/**
	 * One linear turn per second about the centre; stopping at a cycle end lands on a whole turn.
	 */
	private void startWheelAnimation() {
		if (wheelAction == null) {
			wheelAction = forever(sequence(
					Actions.rotateBy(360, 1),
					run(() -> {
						if (!isAnimated()) {
							wheelImage.removeAction(wheelAction);

							wheelAction = null;
						}
					})
			));

			wheelImage.addAction(wheelAction);
		}
	}

	@Override
	protected void createViews() {
		element1Image = new Image(getAssetManager().get(TEXTURES_PATHS[0], Texture.class));
		element1Image.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(element1Image, 102f, 61f);
		element1Image.setPosition(getWidth() / 2, ScaleHelper.scale(6), Align.bottom);

		addActor(element1Image);

		wheelImage = new Image(getAssetManager().get(TEXTURES_PATHS[1], Texture.class));
		wheelImage.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(wheelImage, 45f, 45f);
		ScaleHelper.setPosition(wheelImage, 50, 15);

		wheelImage.setOrigin(Align.center);
		addActor(wheelImage);

		pistonImage = new Image(getAssetManager().get(TEXTURES_PATHS[2], Texture.class));
		pistonImage.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(pistonImage, 28f, 25f);
		ScaleHelper.setPosition(pistonImage, 6, 11);

		addActor(pistonImage);

		element4Image = new Image(getAssetManager().get(TEXTURES_PATHS[3], Texture.class));
		element4Image.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(element4Image, 79f, 89f);
		element4Image.setPosition(getWidth() / 2, 0, Align.bottom);

		addActor(element4Image);

		// Created here so the bubbles draw above element4 and below element6.
		createBubbles();

		element6Image = new Image(getAssetManager().get(TEXTURES_PATHS[5], Texture.class));
		element6Image.setTouchable(Touchable.disabled);

		ScaleHelper.setSize(element6Image, 79f, 89f);
		element6Image.setPosition(getWidth() / 2, 0, Align.bottom);

		addActor(element6Image);
	}

	@Override
	protected String[] getTexturesPaths() {
		return TEXTURES_PATHS;
	}

	@Override
	protected void startAnimations() {
		startWheelAnimation();
		startPistonAnimation();
	}
}
