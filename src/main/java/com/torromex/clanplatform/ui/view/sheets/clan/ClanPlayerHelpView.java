/*
 * Shows one player row on a white background: the place number, an optional avatar and the
 * nickname, with a shadow strip above and below the view. The constructor fixes the size and
 * builds every child once. setViewData then only swaps the text and avatar and lays the three out
 * from left to right. The ClanUser passed in is only stored for getClanUser.
 */
package com.torromex.clanplatform.ui.view.sheets.clan;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.view.HelpView;

/**
 * Help view with clan player profile info.
 */
public class ClanPlayerHelpView extends HelpView {
	/**
	 * Unscaled value; the constructor scales it for the view's height.
	 */
	private static final float HEIGHT = 54.0f; // base height

	private ClanUser clanUser;

	private Label nameLabel;
	private Label placeLabel;
	private Image playerImage;

	private IScaleHelper scaleHelper;

	/**
	 * Create view with size.
	 *
	 * @param width       view width
	 * @param scaleHelper helper
	 * @param atlas       helpers atlas
	 */
	public ClanPlayerHelpView(float width, IScaleHelper scaleHelper, TextureAtlas atlas) {
		this.scaleHelper = scaleHelper;
		// Size is set before createSubviews because the shadows read getWidth and getHeight when
		// they are built.
		setSize(width, scaleHelper.scale(HEIGHT));

		createSubviews(atlas);
	}

	private void createLabels() {
		ClansCore core = ClansCore.getInstance();

		// Both labels share one style with a white font colour, and each label's setColor tint
		// then gives it its own colour.
		Label.LabelStyle labelStyle = new Label.LabelStyle(core.getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

		// Labels start without text; setViewData fills them in and re-packs them.
		placeLabel = new Label(null, labelStyle);
		placeLabel.setFontScale(scaleHelper.scaleFont(12f));
		placeLabel.setColor(new Color(0xacb6b4ff));
		placeLabel.pack();
		addActor(placeLabel);

		nameLabel = new Label(null, labelStyle);
		nameLabel.setFontScale(scaleHelper.scaleFont(12f));
		nameLabel.setColor(new Color(0x382e28ff));
		nameLabel.pack();
		addActor(nameLabel);
	}

	private void createPlayerImage() {
		playerImage = new Image();
		scaleHelper.setSize(playerImage, 16f, 16f);
		addActor(playerImage);
	}

	private void createShadows(TextureAtlas atlas) {
		NinePatchDrawable shadow = new NinePatchDrawable(atlas.createPatch("shadow_small"));

		Image topShadow = new Image(shadow);
		topShadow.setWidth(getWidth());
		// The top shadow's bottom sits on the view's top edge, so the shadow extends above the
		// view.
		topShadow.setPosition(0.0f, getHeight());
		addActor(topShadow);

		Image bottomShadow = new Image(shadow);
		bottomShadow.setWidth(getWidth());
		// Actor origin defaults to (0,0), so flipping the Y scale mirrors the shadow about the
		// view's bottom edge and it hangs below. Both images share one drawable.
		bottomShadow.setScaleY(-1.0f);
		addActor(bottomShadow);
	}

	private void createSubviews(TextureAtlas atlas) {
		ClansCore core = ClansCore.getInstance();
		ITextureHelper textureHelper = core.getResourceManager().getHelperProvider().getTextureHelper();

		Image backgroundImage = new Image(textureHelper.white());
		// setFillParent sizes the background to this view whenever it is laid out.
		backgroundImage.setFillParent(true);
		addActor(backgroundImage);

		createLabels();

		createPlayerImage();

		createShadows(atlas);
	}

	/**
	 * Get help view clan user.
	 *
	 * @return clan user
	 */
	public ClanUser getClanUser() {
		return clanUser;
	}

	/**
	 * Update view with data for clan user, player profile and place.
	 *
	 * @param user          clan user
	 * @param playerProfile player profile
	 * @param place         place
	 */
	public void setViewData(ClanUser user, PlayerProfile playerProfile, int place) {
		this.clanUser = user;

		placeLabel.setText(Integer.toString(place));

		// The avatar is hidden first so a previous player's picture does not remain when the new
		// profile has none.
		playerImage.setVisible(false);

		if (playerProfile != null) {
			nameLabel.setText(playerProfile.nickname);
			if (playerProfile.avatar != null) {
				playerImage.setDrawable(playerProfile.avatar);
				playerImage.setVisible(true);
			}
		} else {
			nameLabel.setText(null);
		}

		// Both labels are packed after setText so their widths match the new text before positions
		// are derived from them.
		placeLabel.pack();
		nameLabel.pack();

		placeLabel.setPosition(scaleHelper.scale(20), getHeight() / 2f, Align.left);
		// The place label spans 20 to 20+w scaled units. The avatar starts 4 units after that,
		// centred on the same line.
		playerImage.setPosition(placeLabel.getX(Align.right) + scaleHelper.scale(4), placeLabel.getY(Align.center), Align.left);
		// Without an avatar, the name takes the avatar's x, so no empty gap is left.
		nameLabel.setPosition(playerImage.isVisible() ?
						playerImage.getX(Align.right) + scaleHelper.scale(4) :
						playerImage.getX(),
				playerImage.getY(Align.center),
				Align.left);
	}
}
