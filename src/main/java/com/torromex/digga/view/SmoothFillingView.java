/*
 * Progress bar whose foreground width eases toward a target fraction of the view width:
 * setCurrentValue stores the target clamped to [0, 1], act moves the displayed value toward it
 * every frame, and forceUpdate jumps straight to it.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.torromex.common.helpers.TextureHelper;

/**
 * View with background and loading foreground
 */

public class SmoothFillingView extends Group {
	private static final float EPS = 0.005f;
	
	private Image background;
	private Image foreground;
	
	private float currentValue;
	private float calculatedValue;
	
	public SmoothFillingView(float width, float height, Color backgroundColor, Color foregroundColor) {
		setSize(width, height);
		
		background = new Image(TextureHelper.fromColor(backgroundColor));
		foreground = new Image(TextureHelper.fromColor(foregroundColor));
		
		addActor(background);
		addActor(foreground);
		
		background.setSize(width, height);
		foreground.setHeight(height);
		
		updateForeground();
	}

	private void updateForeground() {
		foreground.setWidth(getWidth() * calculatedValue);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (calculatedValue != currentValue) {
			// Lerp only approaches the target, so within EPS it snaps to finish. With delta 1/60
			// the factor is 0.05, so from 0 toward 1 the first frame shows 0.05 and each later
			// frame closes 5% of the remaining gap.
			if (Math.abs(currentValue - calculatedValue) < EPS) {
				calculatedValue = currentValue;
			} else {
				calculatedValue = MathUtils.lerp(calculatedValue, currentValue, delta * 3f);
			}

			updateForeground();
		}
	}

	/**
	 * Update foreground immediately
	 */
	public void forceUpdate() {
		calculatedValue = currentValue;
		updateForeground();
	}
	
	public void setCurrentValue(float value) {
		setCurrentValue(value, false);
	}

	public void setCurrentValue(float value, boolean updateImmediate) {
		currentValue = value;

		if (currentValue < 0) {
			currentValue = 0;
		} else if (currentValue > 1) {
			currentValue = 1;
		}

		if (updateImmediate) {
			forceUpdate();
		}
	}
}
