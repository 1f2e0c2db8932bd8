/*
 * Tutorial alert that fills its container and shows a help cloud with the localized artifacts
 * hint. It has no buttons and no handler of its own, and updateView does nothing, so nothing in
 * this class closes it.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.model.localization.LocalizationManager;

public class AlertTutorialArtifactsController extends AlertController {

	public AlertTutorialArtifactsController(AlertContainerController container, AssetManager assets) {
		super(container);

		// Fills the whole container so the child positions below are measured against the
		// container's size.
		setSize(container.getWidth(), container.getHeight());

		createViews(assets);
	}


	/**
	 * Left empty: the views hold only fixed localized text, so there is nothing to refresh.
	 */
	@Override
	protected void updateView() {

	}

	private void createHelp(TextureAtlas atlas) {
		Group group = new Group();
		ScaleHelper.setSize(group, 237, 236);
		// The group's bottom-left corner sits 14 scaled units left of the alert's right edge, so
		// most of the cloud reaches past that edge.
		group.setPosition(getWidth() - ScaleHelper.scale(14), ScaleHelper.scale(26));
		addActor(group);

		Image cloud = new Image(atlas.findRegion("big_help_cloud_leftside"));
		cloud.setFillParent(true);
		group.addActor(cloud);

		Group labelGroup = new Group();
		ScaleHelper.setSize(labelGroup, 191, 114);
		labelGroup.setPosition(group.getWidth() / 2, group.getHeight() - ScaleHelper.scale(37),
				Align.top);
		// No origin is set, so the 10-degree tilt turns the label group about its bottom-left
		// corner.
		labelGroup.setRotation(10);
		group.addActor(labelGroup);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
		style.fontColor = new Color(Color.BLACK);

		Label label = new Label(LocalizationManager.get("T_ARTIFACTS_OPEN_DETAILS"), style);
		label.setFontScale(ScaleHelper.scaleFont(16));
		label.pack();
		// The label is packed for its font scale and then stretched to the label group's box.
		label.setSize(labelGroup.getWidth(), labelGroup.getHeight());
		labelGroup.addActor(label);
	}

	private void createViews(AssetManager assets) {
		// The alert sprite pack must already be loaded in the asset manager, or this lookup fails.
		TextureAtlas alertTutorialAtlas = assets.get(TextureHelper.getAlertSpritePackPath());
		createHelp(alertTutorialAtlas);
	}

}
