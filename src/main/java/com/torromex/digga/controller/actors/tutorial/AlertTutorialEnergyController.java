/*
 * Energy tutorial alert: a help cloud and a pointing hand, plus an invisible tap area over the
 * energy control. Each tap plays a sound and recharges the digger's bit energy. Once the count
 * passes MAX_TAP_COUNT, the alert asks to close and marks the energy step complete. The back
 * button is swallowed, so tapping is the only way this class closes the alert.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;

public class AlertTutorialEnergyController extends AlertController {

	/**
	 * Closing needs the counter to exceed this value, so it happens on the seventh tap.
	 */
	private static final int MAX_TAP_COUNT = 6;
	/**
	 * Counts taps for the lifetime of this alert; it is never reset.
	 */
	private int tapCounter;

	public AlertTutorialEnergyController(AlertContainerController container, AssetManager assets) {
		super(container);

		setSize(container.getWidth(), container.getHeight());

		createViews(assets);
	}

	private void createButton() {
		// A plain Actor draws nothing, so this is an invisible hit box of 87 by 77 scaled units.
		Actor actor = new Actor();
		ScaleHelper.setSize(actor, 87, 77);
		// Its bottom-right corner is placed 10 scaled units past the alert's right edge and 52 up.
		actor.setPosition(getWidth() + ScaleHelper.scale(10), ScaleHelper.scale(52),
				Align.bottomRight);
		actor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				AudioHelper.playSound(SoundType.filling);
				// Energy is recharged on every tap, including the one that closes the alert.
				CoreManager.getInstance().getGameManager().getState().getDigger()
						.rechargeBitEnergy();
				tapCounter++;
				if (tapCounter > MAX_TAP_COUNT) {
					closeRequest();
					CoreManager.getInstance().getTutorialManager().completeEnergy();
				}
			}
		});
		addActor(actor);
	}

	private void createHand(TextureAtlas atlas) {
		Image hand = new Image(atlas.findRegion("big_help_hand"));
		ScaleHelper.setSize(hand, 137, 152);
		// The negative y places the hand partly below the alert's bottom edge.
		hand.setPosition(ScaleHelper.scale(280), ScaleHelper.scale(-54), Align.bottomLeft);
		addActor(hand);
	}

	private void createHelpViews(TextureAtlas atlas) {
		Group group = new Group();
		ScaleHelper.setSize(group, 237, 236);
		// Anchored by its bottom-right corner, 32 scaled units past the right edge and 87 up.
		group.setPosition(getWidth() + ScaleHelper.scale(32), ScaleHelper.scale(87),
				Align.bottomRight);
		addActor(group);

		Image cloud = new Image(atlas.findRegion("big_help_cloud_rightside"));
		cloud.setSize(group.getWidth(), group.getHeight());
		group.addActor(cloud);

		Group labelGroup = new Group();
		ScaleHelper.setSize(labelGroup, 155, 97);
		labelGroup.setPosition(group.getWidth() / 2, group.getHeight() - ScaleHelper.scale(44),
				Align.top);
		// The origin is centred so the -10 degree tilt turns the text about its middle.
		labelGroup.setOrigin(Align.center);
		labelGroup.setRotation(-10);
		group.addActor(labelGroup);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
		style.fontColor = new Color(Color.BLACK);

		Label label = new Label(LocalizationManager.get("T_ENERGY_DETAILS"), style);
		label.setFontScale(ScaleHelper.scaleFont(16));
		label.pack();
		label.setSize(labelGroup.getWidth(), labelGroup.getHeight());
		label.setAlignment(Align.center);
		// Wrapping makes the text break across lines inside the 155-unit-wide group rather than
		// run off as one line.
		label.setWrap(true);
		labelGroup.addActor(label);
	}

	private void createViews(AssetManager assets) {
		// Children are added in draw order: the cloud, then the hand above it, then the invisible
		// tap area last so it sits on top for touches.
		TextureAtlas alertTutorialAtlas = assets.get(TextureHelper.getAlertSpritePackPath());
		createHelpViews(alertTutorialAtlas);
		createHand(alertTutorialAtlas);
		createButton();
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * Left empty: no view depends on changing state.
	 */
	@Override
	protected void updateView() {

	}
}
