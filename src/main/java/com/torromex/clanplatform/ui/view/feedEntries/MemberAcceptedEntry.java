/*
 * Builds a fixed-size feed card announcing that an admin accepted a player, from a FeedItem of
 * type MemberAccepted. The constructor sizes the group and lays out two stacked plates, avatars,
 * nicknames, a score ribbon and a league number, filling them first with ids and values taken from
 * the feed item. loadData then asks GameConnector for both profiles in one request. Its callback
 * routes each profile to setAdmin or setUser, which swap in real nicknames, avatars, score and
 * league and re-run the dependent layout so neighbouring actors follow the resized labels.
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

import java.util.List;

public class MemberAcceptedEntry extends Group implements IFeedEntryWithPlayer {

    /**
     * Unscaled design size; every dimension in this class goes through scaleHelper, so the
     * on-screen size depends on its current factor.
     */
    private static final float WIDTH = 320;
    private static final float HEIGHT = 102;

    private FeedItem feedItem;
    private GameConnector gameConnector;

    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private TextureAtlas atlas;

    private Image topHalf, bottomHalf, userAvatar, adminAvatar, ribbon, scoreIcon, acceptedIcon;
    private Label adminNickname, userNickname, acceptedLabel, scoreLabel, leagueText, leaguePlace;
    private Label ageValue, ageText;

    /**
     * For any other feed type only feedItem is stored: the group has no size, no children and no
     * helpers, so getPlayerNickname returns an empty string.
     */
    public MemberAcceptedEntry(FeedItem feedItem) {
        this.feedItem = feedItem;
        if (feedItem.getType() == FeedItem.FeedItemType.MemberAccepted) {
            ClansCore clansCore = ClansCore.getInstance();
            this.gameConnector = clansCore.getGameConnector();
            this.scaleHelper = clansCore.getScaleHelper();
            this.l10nHelper = clansCore.getL10nHelper();
            this.atlas = clansCore.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

            // Must run before initializeViews, because the layout anchors actors to this group's
            // width and height.
            this.scaleHelper.setSize(this, WIDTH, HEIGHT);

            initializeViews();
        }
    }

    private void initializeViews() {
        topHalf = new Image(atlas.createPatch("half_rounded_rectangle"));
        scaleHelper.setSize(topHalf, WIDTH - 40, 32);
        topHalf.setColor(new Color(0x20b37fff));
        // Right-aligns the top plate 8 units inside the group; at a scale of 1 it spans x 32 to
        // 312, so its left edge is 32.
        topHalf.setPosition(this.getWidth() - scaleHelper.scale(8),
                this.getHeight() - scaleHelper.scale(22), Align.topRight);
        this.addActor(topHalf);

        bottomHalf = new Image(atlas.createPatch("half_rounded_rectangle"));
        scaleHelper.setSize(bottomHalf, WIDTH - 40, 48);
        bottomHalf.setColor(new Color(0x1ca072ff));
        // Image's origin defaults to its bottom-left corner, so the origin is centred first; a
        // 180-degree turn then flips the plate in place instead of swinging it out of its bounds.
        bottomHalf.setOrigin(Align.center);
        bottomHalf.setRotation(180);
        // Hangs the bottom plate directly under the top plate, centred on it.
        bottomHalf.setPosition(topHalf.getX(Align.center),
                topHalf.getY(), Align.top);
        this.addActor(bottomHalf);

        adminAvatar = new Image();
        scaleHelper.setSize(adminAvatar, 16, 16);
        adminAvatar.setScaling(Scaling.fit);
        // Stays hidden until setAdmin receives a profile with an avatar.
        adminAvatar.setVisible(false);
        adminAvatar.setPosition(scaleHelper.scale(40), this.getHeight(), Align.topLeft);
        this.addActor(adminAvatar);

        Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(0xffffffff));

        // Shows the raw admin id, for example "#42", until setAdmin replaces it with the nickname.
        adminNickname = new Label(String.format("#%s", feedItem.getContent().getAdminId()), labelStyle);
        adminNickname.setFontScale(scaleHelper.scaleFont(12));
        adminNickname.pack();
        adminNickname.setPosition(scaleHelper.scale(40),
                adminAvatar.getY(Align.center), Align.left);
        this.addActor(adminNickname);

        acceptedLabel = new Label(l10nHelper.get("CLANS_FEED_MEMBERSHIP_ADMINISTRATION_PROMOTE"),
                new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500), new Color(0xffffff33)));
        acceptedLabel.setFontScale(scaleHelper.scaleFont(12));
        acceptedLabel.pack();
        // Placed from adminNickname's right edge, so it has to be moved again whenever that
        // label's text changes.
        acceptedLabel.setPosition(adminNickname.getRight() + scaleHelper.scale(4),
                adminNickname.getY(Align.center), Align.left);
        this.addActor(acceptedLabel);

        userAvatar = new Image();
        scaleHelper.setSize(userAvatar, 16, 16);
        userAvatar.setPosition(topHalf.getX() + scaleHelper.scale(8),
                this.getHeight() - scaleHelper.scale(30), Align.topLeft);
        userAvatar.setScaling(Scaling.fit);
        userAvatar.setVisible(false);
        this.addActor(userAvatar);

        userNickname = new Label(String.format("#%s", feedItem.getPlayerId()), labelStyle);
        userNickname.setFontScale(scaleHelper.scaleFont(12));
        userNickname.pack();
        // Starts at the avatar's x because the avatar is still hidden; setUser shifts it right
        // once an avatar appears.
        userNickname.setPosition(userAvatar.getX(),
                userAvatar.getY(Align.center), Align.left);
        this.addActor(userNickname);

        acceptedIcon = new Image(atlas.findRegion("accepted_icon"));
        acceptedIcon.setPosition(topHalf.getX() - scaleHelper.scale(10),
                topHalf.getY(Align.center), Align.right);
        this.addActor(acceptedIcon);

        // The width of 93 is provisional; it is recomputed below from the score label's real
        // width.
        ribbon = new Image(atlas.createPatch("ribbon"));
        ribbon.setColor(new Color(0x8d2109ff));
        ribbon.setWidth(scaleHelper.scale(93));
        ribbon.setOrigin(Align.center);
        ribbon.setRotation(180);
        ribbon.setPosition(bottomHalf.getX(), (bottomHalf.getY() + scaleHelper.scale(12)));
        this.addActor(ribbon);

        scoreIcon = new Image(ClansCore.getInstance().getAssetManager().get(TextureUtils.getBigScoreSpritePath(scaleHelper.getFolderName()), Texture.class));
        scoreIcon.setPosition(ribbon.getX() + scaleHelper.scale(8),
                ribbon.getY(Align.center), Align.left);
        this.addActor(scoreIcon);

        // Initial text uses the score stored in the feed item; setUser later overwrites it with
        // the profile's score.
        scoreLabel = new Label(String.format("%s %s", feedItem.getContent().getScore().toString(), l10nHelper.get("CLANS_CLAN_KM")),
                new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(0xebd677ff)));
        scoreLabel.setFontScale(scaleHelper.scaleFont(12));
        scoreLabel.pack();
        scoreLabel.setPosition(scoreIcon.getRight() + scaleHelper.scale(4),
                scoreIcon.getY(Align.center), Align.left);
        this.addActor(scoreLabel);

        leagueText = new Label(l10nHelper.get("CLANS_FEED_MEMBER_LEAGUE"),
                new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382e2866)));
        leagueText.setFontScale(scaleHelper.scaleFont(12));
        leagueText.pack();
        leagueText.setPosition(bottomHalf.getRight() - scaleHelper.scale(16), bottomHalf.getY() + scaleHelper.scale(8), Align.bottomRight);
        this.addActor(leagueText);

        leaguePlace = new Label(String.valueOf(feedItem.getContent().getLeague()), labelStyle);
        leaguePlace.setFontScale(scaleHelper.scaleFont(12));
        leaguePlace.pack();
        // Sits right-aligned with the league caption, 4 units above its top.
        leaguePlace.setPosition(leagueText.getRight(), leagueText.getTop() + scaleHelper.scale(4), Align.bottomRight);
        this.addActor(leaguePlace);

        // stretch the ribbon to fit the score label
        ribbon.setWidth(scoreLabel.getRight() - bottomHalf.getX() + scaleHelper.scale(12));
        // setWidth changes the ribbon's size, so the origin is re-centred and the rotation and
        // position re-applied. At a scale of 1, with bottomHalf at x 32 and the score label ending
        // at 110, the width becomes 110 - 32 + 12 = 90.
        ribbon.setOrigin(Align.center);
        ribbon.setRotation(180);
        ribbon.setPosition(bottomHalf.getX(), (bottomHalf.getY() + scaleHelper.scale(12)));
    }

    @Override
    public long getPlayerId() {
        // Returns 0 when there is no feed item.
        return feedItem != null ? feedItem.getPlayerId() : 0;
    }

    @Override
    public String getPlayerNickname() {
        // Before setUser runs, this is the "#id" placeholder rather than a nickname.
        return userNickname != null ? userNickname.getText().toString() : "";
    }

    @Override
    public void loadData() {
        // Both ids go out in one request; the callback tells the profiles apart by id.
        long[] ids = {feedItem.getContent().getAdminId(), feedItem.getPlayerId()};
        gameConnector.getPlayerProfilesByIds(ids,
                playerProfiles -> {
                    // If the admin and player ids are equal, one profile drives both setAdmin and
                    // setUser.
                    for (PlayerProfile playerProfile : (List<PlayerProfile>) playerProfiles) {
                        if (playerProfile.id == feedItem.getContent().getAdminId()) setAdmin(playerProfile);
                        if (playerProfile.id == feedItem.getPlayerId()) setUser(playerProfile);
                    }
                }, null);
    }

    public void setAdmin(PlayerProfile profile) {
        if (profile.avatar != null) {
            adminAvatar.setDrawable(profile.avatar);
            adminAvatar.setVisible(true);
        }
        adminNickname.setText(profile.nickname);
        adminNickname.pack();
        // Without an avatar the nickname falls back to x 32, not the avatar's own x of 40.
        adminNickname.setPosition(adminAvatar.isVisible() ? adminAvatar.getRight() + scaleHelper.scale(4) : scaleHelper.scale(32),
                adminAvatar.getY(Align.center), Align.left);
        acceptedLabel.setPosition(adminNickname.getRight() + scaleHelper.scale(4),
                adminNickname.getY(Align.center), Align.left);
    }

    public void setUser(PlayerProfile profile) {
        if (profile.avatar != null) {
            userAvatar.setDrawable(profile.avatar);
            userAvatar.setVisible(true);
        }
        userNickname.setText(profile.nickname);
        userNickname.pack();
        // Reapplied because pack() resized the label for the new nickname.
        userNickname.setPosition(userAvatar.isVisible() ? userAvatar.getRight() + scaleHelper.scale(4) : userAvatar.getX(),
                userAvatar.getY(Align.center), Align.left);
        leaguePlace.setText(String.valueOf(profile.league));
        leaguePlace.pack();
        leaguePlace.setPosition(leagueText.getRight(), leagueText.getTop() + scaleHelper.scale(4), Align.bottomRight);

        // The score label widens or narrows with the new value, so the ribbon is re-fitted after
        // it in the same way as at construction.
        scoreLabel.setText(String.format("%s %s", profile.score.toString(), l10nHelper.get("CLANS_CLAN_KM")));
        scoreLabel.pack();
        scoreLabel.setPosition(scoreIcon.getRight() + scaleHelper.scale(4),
                scoreIcon.getY(Align.center), Align.left);
        ribbon.setWidth(scoreLabel.getRight() - bottomHalf.getX() + scaleHelper.scale(12));
        ribbon.setOrigin(Align.center);
        ribbon.setRotation(180);
        ribbon.setPosition(bottomHalf.getX(), (bottomHalf.getY() + scaleHelper.scale(12)));
    }
}
