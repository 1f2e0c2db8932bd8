/*
 * Builds a fixed-size feed row announcing that one clan member was removed by another, drawn as a
 * scene2d group of images and labels. The no-arg constructor reads all helpers from the ClansCore
 * singleton and lays out every view; the feed-item constructor runs it first. Then, for kicked
 * items only, it asks the game connector for both profiles in one request. When the reply arrives,
 * each profile is routed by id to setAdmin or setUser, which fill in avatar and nickname and shift
 * any label chained after it.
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

import java.util.List;

public class MemberKickedEntry extends Group {
    /**
     * Unscaled size; 54 leaves room for an admin line along the top above the 31-high plate at the
     * bottom.
     */
    private static final float WIDTH = 320;
    private static final float HEIGHT = 54;

    private IScaleHelper scaleHelper;
    private TextureAtlas atlas;
    private IL10nHelper l10nHelper;
    private FontManager fontManager;
    private GameConnector gameConnector;

    private Image redPlate;
    private Image kickedIcon;
    private Label adminNickname;
    private Label userNickname;
    private Label text;
    private Image userAvatar;
    private Image adminAvatar;

    private FeedItem feedItem;

    /**
     * Builds every view but loads nothing, so feedItem stays null and the nickname labels stay
     * empty until setAdmin or setUser is called from outside.
     */
    public MemberKickedEntry() {
        ClansCore clansCore = ClansCore.getInstance();

        scaleHelper = clansCore.getScaleHelper();
        atlas = clansCore.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        l10nHelper = clansCore.getL10nHelper();
        fontManager = clansCore.getResourceManager().getFontManager();
        gameConnector = clansCore.getGameConnector();

        createViews();
    }

    public MemberKickedEntry(FeedItem feedItem) {
        this();
        // Items of any other type keep the empty layout and send no profile request.
        if (feedItem.getType() == FeedItem.FeedItemType.MemberKicked) {
            this.feedItem = feedItem;
            initializeViews();
        }
    }

    private void createViews() {
        redPlate = new Image(atlas.createPatch("monochrome_chat_bg"));
        // At a scale of 1 the plate spans x 32 to 312 (320 minus the 8 margin, minus 280 width)
        // and y 0 to 31.
        scaleHelper.setSize(redPlate, 280, 31);
        redPlate.setColor(new Color(0xDB4336FF));
        redPlate.setPosition(getWidth() - scaleHelper.scale(8), 0,  Align.bottomRight);
        addActor(redPlate);

        kickedIcon = new Image(atlas.findRegion("kicked_icon"));
        scaleHelper.setSize(kickedIcon, 12, 24);
        kickedIcon.setPosition(scaleHelper.scale(10), scaleHelper.scale(4));
        addActor(kickedIcon);

        Label.LabelStyle textStyle = new Label.LabelStyle(
                fontManager.get(FontManager.Font.MuseoSansCyrl_500),
                new Color(0xFFFFFF7F));

        Label.LabelStyle nicknameStyle = new Label.LabelStyle(
                fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                Color.WHITE);

        adminNickname = new Label(null, nicknameStyle);
        adminNickname.setFontScale(scaleHelper.scaleFont(12));
        addActor(adminNickname);

        userNickname = new Label(null, nicknameStyle);
        userNickname.setFontScale(scaleHelper.scaleFont(12));
        addActor(userNickname);

        text = new Label(l10nHelper.get("CLANS_FEED_MEMBERSHIP_KICK"), textStyle);
        text.setFontScale(scaleHelper.scaleFont(12));
        text.pack();
        addActor(text);

        userAvatar = new Image();
        scaleHelper.setSize(userAvatar, 16, 16);
        // Left edge 8 inside the plate, centred on the plate's middle; at scale 1 that is x 40, y
        // 15.5.
        userAvatar.setPosition(redPlate.getX() + scaleHelper.scale(8), redPlate.getY(Align.center), Align.left);
        userAvatar.setScaling(Scaling.fit);
        userAvatar.setVisible(false);
        addActor(userAvatar);

        adminAvatar = new Image();
        scaleHelper.setSize(adminAvatar, 16, 16);
        // Anchored by its top-left at the group's top edge, so at scale 1 it covers y 38 to 54 and
        // the admin line centres at y 46.
        adminAvatar.setPosition(scaleHelper.scale(32), getHeight(), Align.topLeft);
        adminAvatar.setScaling(Scaling.fit);
        adminAvatar.setVisible(false);
        addActor(adminAvatar);

        // The caption starts in the admin line and moves after the nickname once setAdmin runs.
        text.setPosition(adminAvatar.getX(), adminAvatar.getY(Align.center), Align.left);
    }

    private void initializeViews() {
        // Both ids go in one request, and the reply is matched by id rather than by list position.
        long[] ids = new long[2];
        ids[0] = feedItem.getContent().getAdminId();
        ids[1] = feedItem.getPlayerId();

        gameConnector.getPlayerProfilesByIds(ids, o -> {
            List<PlayerProfile> playerProfileList = o;

            // Profiles matching neither id are ignored; if the admin and player ids are equal, the
            // same profile fills both lines.
            for (PlayerProfile player : playerProfileList) {
                if (player.id == feedItem.getContent().getAdminId())
                    setAdmin(player);

                if (player.id == feedItem.getPlayerId())
                    setUser(player);
            }
        }, null);
    }

    /**
     * Shows the avatar only when the profile has one; otherwise the avatar's previous drawable and
     * visibility stay as they were.
     */
    public void setAdmin(PlayerProfile profile) {
        if (profile.avatar != null) {
            adminAvatar.setDrawable(profile.avatar);
            adminAvatar.setVisible(true);
        }
        adminNickname.setText(profile.nickname);
        adminNickname.pack();
        // With an avatar at scale 1 the nickname starts at 32 + 16 + 4 = 52; without one it takes
        // the avatar's x of 32.
        adminNickname.setPosition(
                adminAvatar.isVisible() ? adminAvatar.getRight() + scaleHelper.scale(4) : adminAvatar.getX(),
                adminAvatar.getY(Align.center), Align.left);

        // Must come after the pack above, because the caption's x is read from the nickname's new
        // right edge.
        text.setPosition(adminNickname.getRight() + scaleHelper.scale(4),
                adminNickname.getY(Align.center), Align.left);
    }

    /**
     * Same steps as setAdmin on the plate line; no label is chained to the user nickname, so
     * nothing else moves.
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
    }
}
