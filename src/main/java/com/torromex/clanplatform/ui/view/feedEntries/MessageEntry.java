/*
 * Renders one chat-message feed item as a fixed-width row: an avatar slot, a nickname, a
 * timestamp, and the wrapped message text under them. The constructor builds and lays out every
 * child once, using only data from the feed item. At that point the nickname is the placeholder
 * "#" plus the player id, and the avatar is hidden. loadData later fetches the player's profile
 * through the game connector. Its callback fills in the avatar and the real nickname, then
 * re-places the nickname and the time label, because both sit relative to the avatar.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.utils.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageEntry extends Group implements IFeedEntryWithPlayer {

    private GameConnector gameConnector;
    private IScaleHelper scaleHelper;

    private FeedItem feedItem;
    private Image avatar;
    private Label message;
    private Label time;
    private Label nickname;
    private Image rightSign;

    private static final float WIDTH = 320f;
    private static final float MIN_HEIGHT = 46f;

    public MessageEntry(FeedItem feedItem) {
        ClansCore core = ClansCore.getInstance();
        gameConnector = core.getGameConnector();
        scaleHelper = core.getScaleHelper();

        // Items of any other type return here, leaving feedItem and every view null. getPlayerId
        // then gives 0, getPlayerNickname gives "", and loadData must not be called on such an
        // entry.
        if(feedItem.getType() != FeedItem.FeedItemType.Message)
            return;

        // The size is given in unscaled design units (320 by 46). initializeViews later replaces
        // the height with one measured from the message text.
        scaleHelper.setSize(this, WIDTH, MIN_HEIGHT);
        this.feedItem = feedItem;
        initializeViews();
    }

    private void initializeViews() {
        FontManager fontManager = ClansCore.getInstance().getResourceManager().getFontManager();

        avatar = new Image();
        scaleHelper.setSize(avatar, 16, 16);
        avatar.setScaling(Scaling.fit);
        avatar.setVisible(false);
        addActor(avatar);

        LabelStyle nicknameStyle = new LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x9D9D97FF));
        nickname = new Label(String.format("#%s", feedItem.getPlayerId()), nicknameStyle);
        nickname.setFontScale(scaleHelper.scaleFont(12f));
        nickname.pack();
        addActor(nickname);

        // feed dates are in seconds
        Date date = new Date(feedItem.getDate() * 1000L);
        // The pattern prints hour:minute then day.month, with no year, in the JVM's default time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd.MM");
        String formattedDate = formatter.format(date);

        LabelStyle timeStyle = new LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), new Color(0xFFFFFF33));
        this.time = new Label(formattedDate, timeStyle);
        this.time.setFontScale(scaleHelper.scaleFont(12f));
        this.time.pack();
        addActor(this.time);

        LabelStyle messageStyle = new LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), new Color(0xFFFFFFFF));
        this.message = new Label(TextUtils.wrapString(feedItem.getContent().getMessage(), 50), messageStyle);
        this.message.setFontScale(scaleHelper.scaleFont(12f));
        this.message.pack();
        addActor(this.message);

        // The height is the packed message height plus 28 scaled units for the nickname row and
        // margins. For example, a 30-unit message at scale 1 gives 58. The height must be set
        // before the layout below, because every position is measured down from getHeight().
        setHeight(this.message.getHeight() + scaleHelper.scale(28));

        // The avatar's top-left sits 16 units in and 4 below the top. The hidden avatar's x is the
        // nickname's start, the time follows 4 units after the nickname, and the message starts 4
        // units below the avatar's bottom.
        avatar.setPosition(scaleHelper.scale(16), getHeight() - scaleHelper.scale(4), Align.topLeft);
        nickname.setPosition(avatar.getX(), avatar.getY(Align.center), Align.left);
        time.setPosition(nickname.getRight() + scaleHelper.scale(4), nickname.getY(Align.center), Align.left);
        message.setPosition(scaleHelper.scale(16), avatar.getY() - scaleHelper.scale(4), Align.topLeft);
    }

    @Override
    public long getPlayerId() {
        // Returns 0 when the constructor returned early for a non-Message item.
        return feedItem != null ? feedItem.getPlayerId() : 0;
    }

    @Override
    public String getPlayerNickname() {
        return nickname == null ? "" : nickname.getText().toString();
    }

    @Override
    public void loadData() {
        // The callback runs with the fetched profile and updates the labels that were already laid
        // out; the third argument is passed as null.
        gameConnector.getPlayerProfileById(feedItem.getPlayerId(), o -> {
            PlayerProfile profile = o;
            if(profile.avatar != null) {
                avatar.setDrawable(profile.avatar);
                avatar.setVisible(true);
            }
            else {
                avatar.setVisible(false);
            }
            nickname.setText(profile.nickname);
            nickname.pack();
            // The nickname starts 4 units right of the avatar when one is shown, and at the
            // avatar's own x otherwise. The time is re-placed after the nickname is packed,
            // because it hangs off the nickname's new right edge.
            nickname.setPosition(avatar.isVisible() ? avatar.getRight() + scaleHelper.scale(4) : avatar.getX(), avatar.getY(Align.center), Align.left);

            time.setPosition(nickname.getRight() + scaleHelper.scale(4), nickname.getY(Align.center), Align.left);
        }, null);
    }
}
