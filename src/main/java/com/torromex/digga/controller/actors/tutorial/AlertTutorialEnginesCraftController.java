/*
 * Help-button tutorial step for crafting engines. Creating it tells the tutorial manager the step
 * was shown. Clicking closes the alert, raises the craft event, then marks the step complete. It
 * adds no views of its own.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.tutorial.TutorialManager;

public class AlertTutorialEnginesCraftController extends AlertTutorialHelpButtonController {

	public AlertTutorialEnginesCraftController(AlertContainerController container, AssetManager assets) {
		super(container, assets);

		// Reported in the constructor, so the step counts as shown as soon as the alert is built,
		// before any click.
		CoreManager.getInstance().getTutorialManager().enginesCraftShowed();
	}

	@Override
	protected EventListener generateButtonListener() {
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				AudioHelper.playSound(SoundType.tap);
				closeRequest();

				TutorialManager tutorialManager = CoreManager.getInstance().getTutorialManager();
				tutorialManager.invokeEnginesCraftEvent();
				// The event is raised before the step is marked complete.
				tutorialManager.completeEnginesCraft();
			}
		};
	}


	@Override
	protected void updateOtherViews(float newX, float newY, float newWidth, float newHeight) {

	}


	@Override
	protected float getHandOffsetX() {
		return ScaleHelper.scale(40);
	}

	@Override
	protected float getHandOffsetY() {
		return ScaleHelper.scale(40);
	}
}
