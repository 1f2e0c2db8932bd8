/*
 * Builds a fixed-size feed row announcing that a member was promoted, with a yellow plate, an
 * admin line on top, and the promoted player plus a rank label on the plate. For a promote-type
 * item the constructor lays out placeholders of "#" plus each id, then sends two separate profile
 * requests, one for the admin and one for the player. Each reply goes to setAdmin or setUser,
 * which swap in the real avatar and nickname and re-chain the label that follows: the caption
 * after the admin nickname, the rank after the user nickname. The requests are independent, so
 * either reply may come first.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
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

public class MemberPromoteEntry extends Group {
    private static final float WIDTH  = 320;
    private static final float HEIGHT = 54;

    private GameConnector      gameConnector;
    private IScaleHelper       scaleHelper;
    private IL10nHelper        l10nHelper;
    private TextureAtlas       atlas;

    private Image              yellowPlate;
    private Image              promoteIcon;
    private Label              adminNickname;
    private Label              userNickname;
    private Label              text;
    private Image              userAvatar;
    private Image              adminAvatar;
    private Label              rightLevel;

    private FeedItem           feedItem;

    public MemberPromoteEntry(FeedItem feedItem) {
        ClansCore clansCore = ClansCore.getInstance();

        gameConnector = clansCore.getGameConnector();
        scaleHelper   = clansCore.getScaleHelper();
        l10nHelper    = clansCore.getL10nHelper();
        atlas         = clansCore.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        scaleHelper.setSize(this, WIDTH, HEIGHT);

        // Any other type leaves only the sized empty group, with no views and no requests.
        if (feedItem.getType() == FeedItem.FeedItemType.MemberPromote) {
            this.feedItem = feedItem;
            // createViews must run first, because the setters reached from the requests move
            // labels it creates.
            createViews();
            initializeViews();
        }
    }

    private void createViews() {
        yellowPlate = new Image(atlas.createPatch("monochrome_chat_bg"));
        scaleHelper.setSize(yellowPlate, 280, 31);
        yellowPlate.setColor(new Color(0xECC261FF));
        // At scale 1 the plate spans x 32 to 312 and y 0 to 31.
        yellowPlate.setPosition(getWidth() - scaleHelper.scale(8), 0, Align.bottomRight);
        addActor(yellowPlate);

        promoteIcon = new Image(atlas.findRegion("promote_icon"));
        scaleHelper.setSize(promoteIcon, 12, 24);
        promoteIcon.setPosition(scaleHelper.scale(10), scaleHelper.scale(4));
        addActor(promoteIcon);

        userAvatar = new Image();
        scaleHelper.setSize(userAvatar, 16, 16);
        userAvatar.setPosition(yellowPlate.getX() + scaleHelper.scale(8), yellowPlate.getY(Align.center), Align.left);
        userAvatar.setScaling(Scaling.fit);
        userAvatar.setVisible(false);
        addActor(userAvatar);

        adminAvatar = new Image();
        scaleHelper.setSize(adminAvatar, 16, 16);
        // Top edge at the group's top and x 40, so at scale 1 the admin line centres at y 46; the
        // user avatar on the plate also sits at x 40.
        adminAvatar.setPosition(scaleHelper.scale(40), getHeight(), Align.topLeft);
        adminAvatar.setScaling(Scaling.fit);
        adminAvatar.setVisible(false);
        addActor(adminAvatar);

        Label.LabelStyle textStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500),
                new Color(0xFFFFFF7F));

        Label.LabelStyle nicknameStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                Color.WHITE);

        // Placeholder such as "#17" for admin id 17, kept until setAdmin replaces it.
        adminNickname = new Label(String.format("#%s", feedItem.getContent().getAdminId()), nicknameStyle);
        adminNickname.setFontScale(scaleHelper.scaleFont(12));
        adminNickname.pack();
        adminNickname.setPosition(adminAvatar.getX(), adminAvatar.getY(Align.center), Align.left);
        addActor(adminNickname);

        userNickname = new Label(String.format("#%s", feedItem.getPlayerId()), nicknameStyle);
        userNickname.setFontScale(scaleHelper.scaleFont(12));
        userNickname.pack();
        userNickname.setPosition(userAvatar.getX(), userAvatar.getY(Align.center), Align.left);
        addActor(userNickname);

        text = new Label(l10nHelper.get("CLANS_FEED_MEMBERSHIP_UPGRADE"), textStyle);
        text.setFontScale(scaleHelper.scaleFont(12));
        text.pack();
        // Chained to the placeholder's width for now; setAdmin re-chains it after the real
        // nickname.
        text.setPosition(adminNickname.getRight() + scaleHelper.scale(4), adminNickname.getY(Align.center), Align.left);
        addActor(text);

        // The rank text is always the moderator string; nothing here reads a rank from the feed
        // item.
        rightLevel = new Label(l10nHelper.get("CLAN_MEMBER_RANK_MODERATOR"), nicknameStyle);
        rightLevel.setFontScale(scaleHelper.scaleFont(12));
        rightLevel.pack();
        rightLevel.setPosition(userNickname.getRight() + scaleHelper.scale(4), userNickname.getY(Align.center), Align.left);
        addActor(rightLevel);
    }

    private void initializeViews() {
        // Two single-profile requests instead of one list request; each callback touches only its
        // own line, so arrival order does not matter.
        gameConnector.getPlayerProfileById(feedItem.getContent().getAdminId(), o -> setAdmin(o), null);
        gameConnector.getPlayerProfileById(feedItem.getPlayerId(), o -> setUser(o), null);
    }

    /**
     * Leaves the avatar as it was when the profile has none, so the nickname then starts at the
     * avatar's x of 40 instead of 60 at scale 1.
     */
    public void setAdmin(PlayerProfile profile) {
        if (profile.avatar != null) {
            adminAvatar.setDrawable(profile.avatar);
            adminAvatar.setVisible(true);
        }
        adminNickname.setText(profile.nickname);
        adminNickname.pack();
        adminNickname.setPosition(
                adminAvatar.isVisible() ? adminAvatar.getRight() + scaleHelper.scale(4) : adminAvatar.getX(),
                adminAvatar.getY(Align.center), Align.left);


        // Runs after pack so the caption uses the new nickname width.
        text.setPosition(adminNickname.getRight() + scaleHelper.scale(4),
                adminNickname.getY(Align.center), Align.left);
    }

    /**
     * Mirrors setAdmin for the plate line, then moves the rank label because it is anchored to the
     * user nickname's right edge.
     */
    public void setUser(PlayerProfile profile) {
        if (profile.avatar != null) {
            userAvatar.setDrawable(profile.avatar);
            userAvatar.setVisible(true);
        }
        userNickname.setText(profile.nickname);
        userNickname.pack();
        userNickname.setPosition(
                userAvatar.isVisible() ? userAvatar.getRight() + scaleHelper.scale(4) : userAvatar.getX(),
                userAvatar.getY(Align.center), Align.left);
        rightLevel.setPosition(userNickname.getRight() + scaleHelper.scale(4), userNickname.getY(Align.center), Align.left);
    }
}
