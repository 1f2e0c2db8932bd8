/*
 * Help-button tutorial step for opening engines: clicking closes the alert and tells the tutorial
 * manager. It keeps the superclass's hand offsets and adds no views of its own.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.tutorial.TutorialManager;

public class AlertTutorialEnginesOpenController extends AlertTutorialHelpButtonController {

	public AlertTutorialEnginesOpenController(AlertContainerController container, AssetManager assets) {
		super(container, assets);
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
				// Unlike the buy, craft and install steps, this one marks the step complete before
				// raising the event.
				tutorialManager.completeEnginesOpen();
				tutorialManager.invokeEnginesOpenEvent();
			}
		};
	}

	@Override
	protected void updateOtherViews(float newX, float newY, float newWidth, float newHeight) {

	}
}
