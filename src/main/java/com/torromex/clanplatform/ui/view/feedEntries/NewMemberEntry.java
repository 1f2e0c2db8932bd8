/*
 * Builds the card for a "new member joined" feed item. It has a two-tone rounded panel, an avatar
 * and nickname with a "joined" caption and icon, a ribbon behind a score icon and score text, and
 * a league caption with its number. initializeViews places each actor relative to ones already
 * placed, so the creation order matters. It seeds the score, league and nickname from the feed
 * item's content and player id. loadData then fetches the player's profile and overwrites the
 * nickname, league and score. After each change it re-packs the label and re-places whatever
 * depends on that label's new size.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.utils.TextureUtils;

public class NewMemberEntry extends Group implements IFeedEntryWithPlayer {

    private static final float WIDTH = 320f;
    private static final float HEIGHT = 80f;

    private Image topHalf;
    private Image bottomHalf;
    private Image ribbon;
    private Image userAvatar;
    private Label userNickname;
    private Label joinedLabel;
    private Image joinedIcon;
    private Label scoreLabel;
    private Image scoreIcon;
    private Label leaguePlace;
    private Label leagueText;
    private Label ageText;
    private Label ageValue;
    private GameConnector gameConnector;
    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private TextureAtlas atlas;
    private FontManager fontManager;

    private FeedItem feedItem;

    public NewMemberEntry(FeedItem feedItem) {
        // This returns before the core services are looked up, so for other item types every field
        // stays null and loadData must not be called.
        if(feedItem.getType() != FeedItem.FeedItemType.NewMember)
            return;

        ClansCore core = ClansCore.getInstance();
        gameConnector = core.getGameConnector();
        scaleHelper = core.getScaleHelper();
        l10nHelper = core.getL10nHelper();
        atlas = core.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        fontManager = core.getResourceManager().getFontManager();

        // The card is a fixed 320 by 80 design units, scaled by the helper.
        scaleHelper.setSize(this, WIDTH, HEIGHT);
        this.feedItem = feedItem;
        initializeViews();
    }

    private void initializeViews() {
        topHalf = new Image(atlas.createPatch("half_rounded_rectangle"));
        scaleHelper.setSize(topHalf, 280f, 32f);
        topHalf.setColor(new Color(0x20B37FFF));
        // The top half is right-aligned 8 units from the card's right edge, with its top at the
        // card's top. Being 280 wide, it leaves a 32-unit left margin (320 - 8 - 280) for the
        // joined icon.
        topHalf.setPosition(getWidth() - scaleHelper.scale(8), getHeight(), Align.topRight);
        addActor(topHalf);

        bottomHalf = new Image(atlas.createPatch("half_rounded_rectangle"));
        scaleHelper.setSize(bottomHalf, 280f, 48f);
        bottomHalf.setColor(new Color(0x1CA072FF));
        bottomHalf.setOrigin(Align.center);
        // The bottom half is rotated 180 degrees about its centre to mirror the top patch.
        // Rotating about the centre keeps its bounding box in place, so it is positioned with its
        // top touching the top half's bottom, centred horizontally.
        bottomHalf.setRotation(180);
        bottomHalf.setPosition(topHalf.getX(Align.center), topHalf.getY(), Align.top);
        addActor(bottomHalf);

        userAvatar = new Image();
        scaleHelper.setSize(userAvatar, 16, 16);
        // The avatar sits 8 units in from the top half's left edge and 8 below its top. It stays
        // hidden until loadData finds a profile avatar.
        userAvatar.setPosition(topHalf.getX() + scaleHelper.scale(8), topHalf.getTop() - scaleHelper.scale(8), Align.topLeft);
        userAvatar.setScaling(Scaling.fit);
        userAvatar.setVisible(false);
        addActor(userAvatar);

        Label.LabelStyle userNicknameStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0xFFFFFFFF));
        userNickname = new Label(String.format("#%s", feedItem.getPlayerId()), userNicknameStyle);
        userNickname.setFontScale(scaleHelper.scaleFont(12f));
        userNickname.pack();
        // While the avatar is hidden, the nickname starts at the avatar's x, vertically centred on
        // the avatar.
        userNickname.setPosition(userAvatar.getX(), userAvatar.getY(Align.center), Align.left);
        addActor(userNickname);

        Label.LabelStyle joinedLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), new Color(0xFFFFFF33));
        joinedLabel = new Label(l10nHelper.get("CLANS_FEED_MEMBERSHIP_JOIN"), joinedLabelStyle);
        joinedLabel.setFontScale(scaleHelper.scaleFont(12f));
        joinedLabel.pack();
        joinedLabel.setPosition(userNickname.getRight() + scaleHelper.scale(4), userNickname.getY(Align.center), Align.left);
        addActor(joinedLabel);

        joinedIcon = new Image(atlas.findRegion("joined_icon"));
        // The icon's right edge is 10 units left of the top half, inside the 32-unit margin,
        // centred vertically on the top half.
        joinedIcon.setPosition(topHalf.getX() - scaleHelper.scale(10), topHalf.getY(Align.center), Align.right);
        addActor(joinedIcon);

        // The ribbon is added before the score icon and label so that it draws beneath them. Its
        // width can only be set once the score label has been measured below.
        ribbon = new Image(atlas.createPatch("ribbon"));
        ribbon.setColor(new Color(0x8D2109FF));
        addActor(ribbon);

        // The texture is taken from the asset manager by a path that depends on the scale folder,
        // so it must already be loaded there.
        scoreIcon = new Image(ClansCore.getInstance().getAssetManager().get(TextureUtils.getBigScoreSpritePath(scaleHelper.getFolderName()), Texture.class));
        // The icon sits 8 units into the bottom half, with its vertical centre 24 units above the
        // bottom half's bottom.
        scoreIcon.setPosition(bottomHalf.getX() + scaleHelper.scale(8), bottomHalf.getY() + scaleHelper.scale(24), Align.left);
        addActor(scoreIcon);

        Label.LabelStyle scoreLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0xEBD677FF));
        scoreLabel = new Label(String.format("%s %s", feedItem.getContent().getScore().toString(), l10nHelper.get("CLANS_CLAN_KM")), scoreLabelStyle);
        scoreLabel.setFontScale(scaleHelper.scaleFont(12f));
        scoreLabel.pack();
        scoreLabel.setPosition(scoreIcon.getRight() + scaleHelper.scale(4), scoreIcon.getY(Align.center), Align.left);
        addActor(scoreLabel);

        // The ribbon spans from the bottom half's left edge to the score label's right edge, plus
        // 12 units. For example, with the bottom half at x 32 and the label ending at 150, the
        // width is 118 + 12 = 130 at scale 1. The origin is set after the width so the 180-degree
        // turn pivots on the final centre.
        ribbon.setWidth((scoreLabel.getRight() - bottomHalf.getX()) + scaleHelper.scale(12));
        ribbon.setOrigin(Align.center);
        ribbon.setRotation(180);

        // The position uses the unrotated box, which the centred rotation leaves unchanged: the
        // ribbon starts at the bottom half's left edge, 12 units above its bottom.
        ribbon.setPosition(bottomHalf.getX(), bottomHalf.getY() + scaleHelper.scale(12));

        Label.LabelStyle leagueStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382E2866));
        leagueText = new Label(l10nHelper.get("CLANS_FEED_MEMBER_LEAGUE"), leagueStyle);
        leagueText.setFontScale(scaleHelper.scaleFont(12f));
        leagueText.pack();
        // The caption's bottom-right corner sits 16 units in from the bottom half's right edge and
        // 8 units up.
        leagueText.setPosition(bottomHalf.getRight() - scaleHelper.scale(16), bottomHalf.getY() + scaleHelper.scale(8), Align.bottomRight);
        addActor(leagueText);

        // The league number reuses the bold white nickname style and starts from the feed item's
        // league value.
        leaguePlace = new Label(String.valueOf(feedItem.getContent().getLeague()), userNicknameStyle);
        leaguePlace.setFontScale(scaleHelper.scaleFont(12f));
        leaguePlace.pack();
        // The number's right edge lines up with the caption's, and its bottom sits 4 units above
        // the caption's top.
        leaguePlace.setPosition(leagueText.getRight(), leagueText.getTop() + scaleHelper.scale(4), Align.bottomRight);
        addActor(leaguePlace);
    }

    @Override
    public long getPlayerId() {
        return feedItem != null ? feedItem.getPlayerId() : 0;
    }

    @Override
    public String getPlayerNickname() {
        return userNickname != null ? userNickname.getText().toString() : "";
    }

    @Override
    public void loadData() {
        gameConnector.getPlayerProfileById(feedItem.getPlayerId(), o -> {
            PlayerProfile profile = o;
            // The avatar is shown only when the profile has one; otherwise it keeps the hidden
            // state set in initializeViews.
            if(profile.avatar != null) {
                userAvatar.setDrawable(profile.avatar);
                userAvatar.setVisible(true);
            }
            userNickname.setText(profile.nickname);
            userNickname.pack();
            // The nickname moves to 4 units right of the avatar when the avatar is visible. The
            // joined caption is then re-placed, because it follows the nickname's new right edge.
            userNickname.setPosition(userAvatar.isVisible() ? userAvatar.getRight() + scaleHelper.scale(4) : userAvatar.getX(), userAvatar.getY(Align.center), Align.left);

            joinedLabel.setPosition(userNickname.getRight() + scaleHelper.scale(4), userNickname.getY(Align.center), Align.left);

            // The league number from the profile replaces the one from the feed item, and the
            // label is re-packed and re-anchored to the caption.
            leaguePlace.setText(String.valueOf(profile.league));
            leaguePlace.pack();
            leaguePlace.setPosition(leagueText.getRight(), leagueText.getTop() + scaleHelper.scale(4), Align.bottomRight);

            // The text becomes the profile score, with the same unit suffix added in
            // initializeViews.
            scoreLabel.setText(String.format("%s %s", profile.score.toString(), l10nHelper.get("CLANS_CLAN_KM")));
            scoreLabel.pack();
            scoreLabel.setPosition(scoreIcon.getRight() + scaleHelper.scale(4), scoreIcon.getY(Align.center), Align.left);

            // The ribbon is recomputed after the score label changes, since a longer or shorter
            // score moves the label's right edge.
            ribbon.setWidth((scoreLabel.getRight() - bottomHalf.getX()) + scaleHelper.scale(12));
            ribbon.setOrigin(Align.center);
            ribbon.setRotation(180);
            ribbon.setPosition(bottomHalf.getX(), bottomHalf.getY() + scaleHelper.scale(12));

        }, null);
    }
}
