/*
 * Builds a fixed-size feed row announcing that a member left the clan, with a red plate, icon,
 * avatar, nickname and caption. For a left-type item the constructor lays everything out, using
 * "#" plus the player id as a placeholder nickname. loadData, called separately through the
 * feed-entry interface, fetches the profile, swaps in the real avatar and nickname, and moves the
 * caption to follow the new nickname width. The two getters report the player id and whatever
 * nickname text is currently shown.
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

public class MemberLeftEntry extends Group implements IFeedEntryWithPlayer {
    private static final float WIDTH = 320;
    private static final float HEIGHT = 32;

    private GameConnector      gameConnector;
    private IScaleHelper       scaleHelper;
    private IL10nHelper        l10nHelper;
    private TextureAtlas       atlas;

    private Image              redPlate;
    private Image              leftIcon;
    private Label              nickname;
    private Label              text;
    private Image              avatar;

    private FeedItem           feedItem;

    public MemberLeftEntry(FeedItem feedItem) {
        ClansCore clansCore = ClansCore.getInstance();

        gameConnector = clansCore.getGameConnector();
        scaleHelper   = clansCore.getScaleHelper();
        l10nHelper    = ClansCore.getInstance().getL10nHelper();
        atlas         = clansCore.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        scaleHelper.setSize(this, WIDTH, HEIGHT);

        // For any other type the views and feedItem stay null; the getters below guard for that,
        // while loadData expects the views to exist.
        if (feedItem.getType() == FeedItem.FeedItemType.MemberLeft) {
            this.feedItem = feedItem;
            createViews();
        }
    }

    private void createViews() {
        redPlate = new Image(atlas.createPatch("monochrome_chat_bg"));
        scaleHelper.setSize(redPlate, 280, 31);
        redPlate.setColor(new Color(0xDB4336FF));
        redPlate.setPosition(getWidth() - scaleHelper.scale(8), 0, Align.bottomRight);
        addActor(redPlate);

        leftIcon = new Image(atlas.findRegion("kicked_icon"));
        scaleHelper.setSize(leftIcon, 12, 24);
        // Left-anchored and centred on half the row height, so at scale 1 its centre sits at y 16.
        leftIcon.setPosition(scaleHelper.scale(9), getHeight() / 2,  Align.left);
        addActor(leftIcon);

        avatar = new Image();
        scaleHelper.setSize(avatar, 16, 16);
        // At scale 1 the plate starts at x 32, so the avatar's left edge is at 40 and its centre
        // at the plate's middle, y 15.5.
        avatar.setPosition(redPlate.getX() + scaleHelper.scale(8), redPlate.getY(Align.center), Align.left);
        avatar.setScaling(Scaling.fit);
        avatar.setVisible(false);
        addActor(avatar);

        Label.LabelStyle textStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500),
                new Color(0xFFFFFF7F));

        Label.LabelStyle nicknameStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                Color.WHITE);

        // Placeholder until loadData finishes; a player id of 42 shows "#42".
        nickname = new Label(String.format("#%s", feedItem.getPlayerId()), nicknameStyle);
        nickname.setFontScale(scaleHelper.scaleFont(12));
        nickname.pack();
        nickname.setPosition(avatar.getX(), avatar.getY(Align.center), Align.left);
        addActor(nickname);

        text = new Label(l10nHelper.get("CLANS_FEED_MEMBERSHIP_LEAVE"), textStyle);
        text.setFontScale(scaleHelper.scaleFont(12));
        text.pack();
        // Chained to the placeholder's width for now and repositioned once the real nickname
        // arrives.
        text.setPosition(nickname.getRight() + scaleHelper.scale(4), nickname.getY(Align.center), Align.left);
        addActor(text);
    }

    @Override
    public long getPlayerId() {
        // 0 stands for no player when the item was not of the left type.
        return feedItem != null ? feedItem.getPlayerId() : 0;
    }

    @Override
    public String getPlayerNickname() {
        // Before loadData completes this returns the "#" placeholder, not the real nickname.
        return nickname != null ? nickname.getText().toString() : "";
    }

    @Override
    public void loadData() {
        // The constructor never starts this request, so the row keeps the placeholder until a
        // caller invokes loadData.
        gameConnector.getPlayerProfileById(feedItem.getPlayerId(), o -> {
            PlayerProfile profile = o;

            if (profile.avatar != null) {
                avatar.setDrawable(profile.avatar);
                avatar.setVisible(true);
            }

            nickname.setText(profile.nickname);
            nickname.pack();
            // Nickname first, then caption, because the caption reads the nickname's right edge
            // after pack; with an avatar at scale 1 the nickname starts at 40 + 16 + 4 = 60.
            nickname.setPosition(avatar.isVisible() ? avatar.getRight() + scaleHelper.scale(4) : avatar.getX(), avatar.getY(Align.center), Align.left);
            text.setPosition(nickname.getRight() + scaleHelper.scale(4), nickname.getY(Align.center), Align.left);

        }, null);
    }
}
