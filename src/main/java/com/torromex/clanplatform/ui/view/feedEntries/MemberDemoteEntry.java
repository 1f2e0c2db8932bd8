/*
 * Builds a compact feed card stating that an admin demoted a player, from a FeedItem of type
 * MemberDemote. The constructor always resolves helpers and sizes the group. Only for the matching
 * type does it build the plate, icon, avatars and placeholder labels and then request the admin's
 * and the player's profiles as two separate requests. Each callback fills in its own avatar and
 * nickname independently, so the two may arrive in either order. Views are created before the
 * requests because the callbacks write straight into those actors.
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

public class MemberDemoteEntry extends Group {

    private static final float WIDTH = 320;
    /**
     * Lower than the accepted card: one plate plus a strip above it for the admin line.
     */
    private static final float HEIGHT = 54;

    private GameConnector gameConnector;

    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private TextureAtlas atlas;

    /**
     * Stays null when the constructor receives any other feed type.
     */
    private FeedItem feedItem;

    private Image userAvatar, adminAvatar, demotedIcon, redPlate;
    private Label adminNickname, userNickname, text;

    public MemberDemoteEntry(FeedItem feedItem) {
        ClansCore clansCore = ClansCore.getInstance();
        this.gameConnector = clansCore.getGameConnector();
        this.scaleHelper = clansCore.getScaleHelper();
        this.l10nHelper = clansCore.getL10nHelper();
        this.atlas = clansCore.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        this.scaleHelper.setSize(this, WIDTH, HEIGHT);

        // Any other type leaves an empty, sized group with no children.
        if (feedItem.getType() == FeedItem.FeedItemType.MemberDemote) {
            this.feedItem = feedItem;
            createViews();
            initializeViews();
        }
    }

    private void createViews() {
        redPlate = new Image(atlas.createPatch("monochrome_chat_bg"));
        // At a scale of 1 the plate is 280 by 31, anchored 8 units from the group's right edge
        // along the bottom.
        scaleHelper.setSize(redPlate, WIDTH - 40, HEIGHT - 23);
        redPlate.setColor(new Color(0xf2ab93ff));
        redPlate.setPosition(getWidth() - scaleHelper.scale(8), 0, Align.bottomRight);
        addActor(redPlate);

        demotedIcon = new Image(atlas.findRegion("demote_icon"));
        scaleHelper.setSize(demotedIcon, 12, 19);
        // The icon sits left of the plate, vertically centred on it.
        demotedIcon.setPosition(scaleHelper.scale(10), redPlate.getY(Align.center), Align.left);
        addActor(demotedIcon);

        Label.LabelStyle labelStyleWhiteMuseo500 = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500), new Color(0xffffff7f));
        Label.LabelStyle labelStyleWhiteMuseo900 = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        userAvatar = new Image();
        scaleHelper.setSize(userAvatar, 16, 16);
        // Vertically centred on the plate, 8 units in from its left edge; hidden until setUser
        // supplies an avatar.
        userAvatar.setPosition(redPlate.getX() + scaleHelper.scale(8), redPlate.getY(Align.center), Align.left);
        userAvatar.setScaling(Scaling.fit);
        userAvatar.setVisible(false);
        this.addActor(userAvatar);

        // Placeholder "#id" text, replaced by the nickname in setUser.
        userNickname = new Label(String.format("#%s", feedItem.getPlayerId()), labelStyleWhiteMuseo900);
        userNickname.setFontScale(scaleHelper.scaleFont(12));
        userNickname.setPosition(userAvatar.getX(), userAvatar.getY(Align.center), Align.left);
        this.addActor(userNickname);

        adminAvatar = new Image();
        scaleHelper.setSize(adminAvatar, 16, 16);
        // The admin line runs along the top strip above the plate, starting at x 40.
        adminAvatar.setPosition(scaleHelper.scale(40), this.getHeight(), Align.topLeft);
        adminAvatar.setScaling(Scaling.fit);
        adminAvatar.setVisible(false);
        this.addActor(adminAvatar);

        adminNickname = new Label(String.format("#%s", feedItem.getContent().getAdminId()), labelStyleWhiteMuseo900);
        adminNickname.setFontScale(scaleHelper.scaleFont(12));
        adminNickname.pack();
        adminNickname.setPosition(adminAvatar.getX(), adminAvatar.getY(Align.center), Align.left);
        this.addActor(adminNickname);

        text = new Label(l10nHelper.get("CLANS_FEED_MEMBERSHIP_DOWNGRADE"), labelStyleWhiteMuseo500);
        text.setFontScale(scaleHelper.scaleFont(12));
        text.pack();
        // Follows adminNickname's right edge; setAdmin moves it again after the nickname changes.
        text.setPosition(adminNickname.getRight() + scaleHelper.scale(4), adminNickname.getY(Align.center), Align.left);
        this.addActor(text);
    }

    private void initializeViews() {
        // The null third argument is passed the same way for both requests.
        gameConnector.getPlayerProfileById(feedItem.getContent().getAdminId(), object -> setAdmin(object), null);
        gameConnector.getPlayerProfileById(feedItem.getPlayerId(), object -> setUser(object), null);
    }

    public void setAdmin(PlayerProfile profile) {
        if (profile.avatar != null) {
            adminAvatar.setDrawable(profile.avatar);
            adminAvatar.setVisible(true);
        }
        adminNickname.setText(profile.nickname);
        adminNickname.pack();
        // Without an avatar the nickname keeps the avatar's own x, so the hidden avatar leaves no
        // gap.
        adminNickname.setPosition(adminAvatar.isVisible() ? adminAvatar.getRight() + scaleHelper.scale(4) : adminAvatar.getX(),
                adminAvatar.getY(Align.center), Align.left);
        // Moved again because the packed nickname may now be wider or narrower than the
        // placeholder.
        text.setPosition(adminNickname.getRight() + scaleHelper.scale(4), adminNickname.getY(Align.center), Align.left);
    }

    public void setUser(PlayerProfile profile) {
        if (profile.avatar != null) {
            userAvatar.setDrawable(profile.avatar);
            userAvatar.setVisible(true);
        }
        userNickname.setText(profile.nickname);
        userNickname.pack();
        // Mirrors setAdmin: shift right past a visible avatar, otherwise start at the avatar's x.
        userNickname.setPosition(userAvatar.isVisible() ? userAvatar.getRight() + scaleHelper.scale(4) : userAvatar.getX(),
                userAvatar.getY(Align.center), Align.left);
    }
}
