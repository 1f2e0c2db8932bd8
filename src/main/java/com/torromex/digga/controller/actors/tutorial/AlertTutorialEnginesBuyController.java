/*
 * Help-button tutorial step for buying engines: clicking closes the alert, then tells the tutorial
 * manager about the purchase, raising the event before marking the step complete. It adds no views
 * of its own and only sets the hand offsets.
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

public class AlertTutorialEnginesBuyController extends AlertTutorialHelpButtonController {

	public AlertTutorialEnginesBuyController(AlertContainerController container, AssetManager assets) {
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
				tutorialManager.invokeEnginesBuyEvent();
				// The event is raised before the step is marked complete.
				tutorialManager.completeEnginesBuy();
			}
		};
	}


	@Override
	protected void updateOtherViews(float newX, float newY, float newWidth, float newHeight) {

	}


	@Override
	protected float getHandOffsetX() {
		return ScaleHelper.scale(25);
	}

	@Override
	protected float getHandOffsetY() {
		return ScaleHelper.scale(25);
	}
}
