/*
 * Builds one fixed-size row of a clan member list as a scene2d group. The row shows rank, nickname
 * (or "#" plus the user id), score, donations given and received, and a status line with role and
 * days in the clan. The constructor stores the member data, pulls scale, localization and atlas
 * helpers from the ClansCore singleton, sizes the group, then runs createViews followed by
 * updateProfileViews. createViews places most widgets relative to ones created before them, so its
 * order matters. updateProfileViews then replaces the nickname and reveals league and avatar only
 * when a profile was given; the viewing player's row gets a tinted background and a "you" mark,
 * and moderators get a star.
 */
package com.torromex.clanplatform.ui.view.sheets.clan;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.utils.TextureUtils;

import java.util.Locale;

public class ClanUserListItem extends Group {
	/**
	 * Unscaled row size; scaleHelper.setSize converts it in the constructor, so getWidth and
	 * getHeight used throughout the layout return scaled values.
	 */
	private static final float HEIGHT = 88f;
	private static final float WIDTH = 280f;

	private Image background;
	private Image moderatorSign;
	private Label place;
	private Image avatar;
	private Group playerMark;
	private Label nickname;
	private Label league;
	private Label score;
	private Label playerStatus;
	private Label gaveResources;
	private Image gaveResourcesIcon;
	private Label gotResources;
	private Image gotResourcesIcon;
	private Image scoreIcon;
	private Label inClanScore;

	private ClanUser clanUser;
	private PlayerProfile profile;
	/**
	 * Rank shown as text in the place label; no range is enforced.
	 */
	private int userPlace;
	/**
	 * Marks the viewing player's own row: it selects the tinted background, adds the player mark
	 * and shifts the star and status label to the right of that mark.
	 */
	private boolean isPlayer;

	private IScaleHelper scaleHelper;
	private IL10nHelper l10nHelper;
	private TextureAtlas atlas;

	public ClanUserListItem(ClanUser clanUser, PlayerProfile profile, int userPlace, boolean isPlayer) {
		this.clanUser = clanUser;
		this.profile = profile;
		this.userPlace = userPlace;
		this.isPlayer = isPlayer;

		scaleHelper = ClansCore.getInstance().getScaleHelper();
		l10nHelper = ClansCore.getInstance().getL10nHelper();
		atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

		// Size must be set before createViews, because positions there are computed from
		// getHeight() and getWidth() and would otherwise start from a zero size.
		scaleHelper.setSize(this, WIDTH, HEIGHT);
		// updateProfileViews must run after createViews, since it rewrites the nickname and league
		// labels created there.
		createViews();
		updateProfileViews();
	}

	public ClanUser getClanUser() {
		return clanUser;
	}

	private void createModeratorSign() {
		moderatorSign = new Image(atlas.findRegion("star_icon"));

		// Default column is the centre of the score icon, so the star sits under it on the status
		// line.
		float x = scoreIcon.getX(Align.center);
		if (isPlayer) {
			// For the player the star follows the "you" mark with a 4-unit gap, plus half the star
			// width because x becomes the star's horizontal centre under Align.top.
			x = playerMark.getX(Align.right) + scaleHelper.scale(4) + moderatorSign.getWidth() / 2;
		}
		// With Align.top, x is the centre and y is the star's top edge, 7 scaled units below the
		// score icon's bottom.
		moderatorSign.setPosition(x, scoreIcon.getY() - scaleHelper.scale(7), Align.top);

		addActor(moderatorSign);
	}

	private void createPlayerMark() {
		Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager()
				.get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

		// The label is packed first so the mark can be sized to the text width plus 8 scaled units
		// of padding, 16 units tall.
		Label label = new Label(l10nHelper.get("CLANS_YOU"), labelStyle);
		label.setFontScale(scaleHelper.scaleFont(12));
		label.pack();

		playerMark = new Group();
		playerMark.setSize(label.getWidth() + scaleHelper.scale(8), scaleHelper.scale(16));

		NinePatch bgPatch = atlas.createPatch("you_mark_bg");
		Image bgImage = new Image(bgPatch);
		bgImage.setFillParent(true);
		playerMark.addActor(bgImage);
		label.setPosition(playerMark.getWidth() / 2, playerMark.getHeight() / 2, Align.center);
		playerMark.addActor(label);

		// Bottom-left at (32, 16): the same left column as nickname and score, on the status line.
		playerMark.setPosition(scaleHelper.scale(32), scaleHelper.scale(16));
		addActor(playerMark);
	}

	private void createPlayerStatusLabel() {
		Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager()
				.get(FontManager.Font.MuseoSansCyrl_500), new Color(-1397312257));

		// days since joining the clan, rounded up
		int time = (int) Math.ceil((System.currentTimeMillis() / 1000L - clanUser.getClanJoinDate()) / 86400f);
		String timeText = l10nHelper.format("CLAN_CHAT_TIME_DAYS", time);
		// A null status leaves the role part empty instead of failing on the lookup.
		String posText = clanUser.getStatus() == null ? "" : l10nHelper.get(clanUser.getStatus().localizationKey);
		// Locale.ENGLISH keeps %d as plain ASCII digits whatever the device locale.
		playerStatus = new Label(String.format(Locale.ENGLISH, "%s, %d %s", posText, time, timeText), labelStyle);
		playerStatus.setFontScale(scaleHelper.scaleFont(12));
		playerStatus.pack();

		// A moderator's status starts 6 units right of the star, which already follows the mark
		// for a player. Otherwise a player's status starts 4 units after the mark, and everyone
		// else's at column 32. moderatorSign and playerMark must already exist, which createViews
		// ensures by calling this last.
		float x = scaleHelper.scale(32);
		if (isModerator()) {
			x = moderatorSign.getRight() + scaleHelper.scale(6);
		} else if (isPlayer) {
			x = playerMark.getX(Align.right) + scaleHelper.scale(4);
		}
		playerStatus.setPosition(x, scaleHelper.scale(17), Align.bottomLeft);
		addActor(playerStatus);
	}

	private void createViews() {
		ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider()
				.getTextureHelper();

		background = new Image(textureHelper.white());
		// The player's own row gets a tinted background and others stay white; fillParent
		// stretches it over the whole scaled row.
		background.setColor(isPlayer ? new Color(-1397312461) : Color.WHITE);
		background.setFillParent(true);
		addActor(background);

		Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager()
				.get(FontManager.Font.MuseoSansCyrl_900), new Color(-1397312257));

		// Right-aligned at x 28 so ranks of any digit count end just left of column 32, where
		// avatar and nickname start.
		place = new Label(String.valueOf(userPlace), labelStyle);
		place.setFontScale(scaleHelper.scaleFont(12));
		place.pack();
		place.setPosition(scaleHelper.scale(28), getHeight() - scaleHelper.scale(17), Align.topRight);
		addActor(place);

		avatar = new Image();
		// 12x24 scaled box, hidden until updateProfileViews finds a profile avatar; Scaling.fit
		// keeps the picture's aspect inside it.
		scaleHelper.setSize(avatar, 12, 24);
		avatar.setPosition(scaleHelper.scale(32), getHeight() - scaleHelper.scale(16), Align.topLeft);
		avatar.setScaling(Scaling.fit);
		avatar.setVisible(false);
		addActor(avatar);

		Label.LabelStyle nicknameStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager()
				.getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(942549247));

		// Placeholder name, replaced by the profile nickname when a profile is given.
		nickname = new Label(String.format("#%s", clanUser.getId()), nicknameStyle);
		nickname.setFontScale(scaleHelper.scaleFont(12));
		nickname.pack();
		nickname.setPosition(scaleHelper.scale(32), getHeight() - scaleHelper.scale(17), Align.topLeft);
		addActor(nickname);

		// The score texture is fetched from the AssetManager by a path for the current scale
		// folder, so it must already be loaded; AssetManager.get throws otherwise.
		String iconPath = TextureUtils.getSmallScoreSpritePath(scaleHelper.getFolderName());
		scoreIcon = new Image(ClansCore.getInstance().getAssetManager().get(iconPath, Texture.class));
		scaleHelper.setSize(scoreIcon, 16, 16);
		scoreIcon.setPosition(scaleHelper.scale(32), getHeight() - scaleHelper.scale(36), Align.topLeft);
		addActor(scoreIcon);

		// toString is called on getScore(), so the score must be non-null; the localized unit
		// follows it.
		score = new Label(String.format("%s %s", clanUser.getScore().toString(), l10nHelper.get("CLANS_CLAN_KM")),
				nicknameStyle);
		score.setFontScale(scaleHelper.scaleFont(12));
		score.pack();
		score.setPosition(scoreIcon.getRight() + scaleHelper.scale(4), scoreIcon.getY(Align.center), Align.left);
		addActor(score);

		Label.LabelStyle playerLabelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager()
				.getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(-1927214593));

		// Starts empty and hidden; its text and top-right position are set only in
		// updateProfileViews.
		league = new Label(null, playerLabelStyle);
		league.setFontScale(scaleHelper.scaleFont(12));
		league.setVisible(false);
		addActor(league);

		// Donation widgets run right to left from 32 units inside the right edge, at mid height:
		// given icon, given count, received icon, received count. Each is positioned from the x of
		// the one before, so this order must stay.
		gaveResourcesIcon = new Image(atlas.findRegion("grey_squared_arrow"));
		gaveResourcesIcon.setOrigin(Align.center);
		gaveResourcesIcon.setPosition(getWidth() - scaleHelper.scale(32), getHeight() / 2, Align.right);
		// Rotation is about the centred origin, so the arrow flips in place without moving its
		// bounds; the received icon uses the same region unrotated.
		gaveResourcesIcon.rotateBy(180);
		addActor(gaveResourcesIcon);

		gaveResources = new Label(String.valueOf(clanUser.getDonationsGiven()), labelStyle);
		gaveResources.setFontScale(scaleHelper.scaleFont(12));
		gaveResources.pack();
		gaveResources.setPosition(gaveResourcesIcon.getX() - scaleHelper.scale(4),
				gaveResourcesIcon.getY(Align.center), Align.right);
		addActor(gaveResources);

		gotResourcesIcon = new Image(atlas.findRegion("grey_squared_arrow"));
		// An 8-unit gap separates the given count from the received icon.
		gotResourcesIcon.setPosition(gaveResources.getX() - scaleHelper.scale(8), gaveResourcesIcon.getY(Align.center),
				Align.right);
		addActor(gotResourcesIcon);

		gotResources = new Label(String.valueOf(clanUser.getDonationsGrabbed()), labelStyle);
		gotResources.setFontScale(scaleHelper.scaleFont(12));
		gotResources.pack();
		gotResources.setPosition(gotResourcesIcon.getX() - scaleHelper.scale(4), gotResourcesIcon.getY(Align.center),
				Align.right);
		addActor(gotResources);

		// Mark and star are created before the status label, which reads their positions; the star
		// itself needs scoreIcon and, for the player, playerMark.
		if (isPlayer) {
			createPlayerMark();
		}
		if (isModerator()) {
			createModeratorSign();
		}
		createPlayerStatusLabel();
	}

	private boolean isModerator() {
		// Statuses with an access level numerically lower than a plain member's count as
		// moderators; a null user or status counts as not a moderator.
		return clanUser != null && clanUser.getStatus() != null && clanUser.getStatus().getAccessLevel() < UserStatus.member.getAccessLevel();
	}

	private void updateProfileViews() {
		// Without a profile, the row keeps the "#id" name, a hidden league label and a hidden
		// avatar.
		if (profile != null) {
			league.setText(l10nHelper.format("CLANS_CLAN_MEMBER_LEAGUE_TEXT", profile.league));
			league.pack();
			league.setPosition(getWidth() - scaleHelper.scale(32), getHeight() - scaleHelper.scale(17), Align.topRight);
			league.setVisible(true);
			if(profile.avatar != null) {
				avatar.setDrawable(profile.avatar);
				avatar.setVisible(true);
			}
			nickname.setText(profile.nickname);
			nickname.pack();

			// The nickname moves right of the avatar plus 4 units only when the avatar became
			// visible; otherwise it stays at column 32.
			float x = scaleHelper.scale(32);
			if (avatar.isVisible()) {
				x = avatar.getRight() + scaleHelper.scale(4);
			}
			nickname.setPosition(x, getHeight() - scaleHelper.scale(17), Align.topLeft);
		}
	}
}
