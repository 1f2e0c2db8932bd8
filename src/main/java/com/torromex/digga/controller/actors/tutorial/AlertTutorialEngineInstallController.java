/*
 * Tutorial step that adds a tilted help cloud with the install-part hint to the help-button alert
 * from its superclass. Clicking the button closes the alert and tells the tutorial manager the
 * engine install happened, raising the event before marking the step complete. When the superclass
 * reports a new rectangle, the cloud is moved above it.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.tutorial.TutorialManager;

public class AlertTutorialEngineInstallController extends AlertTutorialHelpButtonController {

	/**
	 * Kept as a field so updateOtherViews can move the cloud after it is built.
	 */
	private Group helpGroup;


	public AlertTutorialEngineInstallController(AlertContainerController container,
			AssetManager assets) {
		super(container, assets);

		// The untyped AssetManager.get overload is used here, so the cast gives it the atlas type;
		// the sprite pack must already be loaded.
		createCloudViews((TextureAtlas) assets.get(TextureHelper.getAlertSpritePackPath()));

	}


	private void createCloudViews(TextureAtlas atlas) {
		helpGroup = new Group();
		ScaleHelper.setSize(helpGroup, 237, 236);
		// Initial spot, with the bottom-right corner 9 scaled units in from the right edge and 225
		// up; updateOtherViews replaces it.
		helpGroup.setPosition(getWidth() - ScaleHelper.scale(9),
				ScaleHelper.scale(225),
				Align.bottomRight);
		addActor(helpGroup);

		Image cloud = new Image(atlas.findRegion("big_help_cloud_leftside"));
		cloud.setFillParent(true);
		helpGroup.addActor(cloud);

		Group labelGroup = new Group();
		ScaleHelper.setSize(labelGroup, 191, 114);
		labelGroup.setPosition(helpGroup.getWidth() / 2, helpGroup.getHeight() - ScaleHelper.scale(37),
				Align.top);
		labelGroup.setOrigin(Align.center);
		labelGroup.setRotation(10);
		helpGroup.addActor(labelGroup);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
		style.fontColor = new Color(Color.BLACK);

		Label label = new Label(LocalizationManager.get("T_LEVELING_INSTALL_PART"), style);
		label.setFontScale(ScaleHelper.scaleFont(16));
		label.pack();
		label.setSize(labelGroup.getWidth(), labelGroup.getHeight());
		label.setAlignment(Align.center);
		labelGroup.addActor(label);
	}


	@Override
	protected EventListener generateButtonListener() {
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				AudioHelper.playSound(SoundType.tap);
				// The alert is asked to close before the tutorial manager is notified.
				closeRequest();

				TutorialManager tutorialManager = CoreManager.getInstance().getTutorialManager();
				tutorialManager.invokeEnginesInstallEvent();
				// The event is raised first, then the step is marked complete.
				tutorialManager.completeEnginesInstall();
			}
		};
	}

	@Override
	protected void updateOtherViews(float newX, float newY, float newWidth, float newHeight) {
		// Puts the cloud's bottom-left corner on the top-left corner of the given rectangle, so
		// the cloud sits just above it.
		helpGroup.setPosition(newX, newY + newHeight);
	}

	@Override
	protected float getHandOffsetY() {
		// Returns 30 scaled units; there is no x override, so the superclass value applies.
		return ScaleHelper.scale(30);
	}
}
