/*
 * Builds the feed row for a ClanSavesPlace item: zigzag strips on the top and bottom edges and a
 * centred green label saying the clan holds its place, with the days remaining. The helpers are
 * fetched from ClansCore before the type check. initializeViews then lays everything out against
 * the fixed scaled size set in the constructor.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;

public class ClanSavesPlaceFeedListItem extends Group {

    private static final float WIDTH = 320f;
    private static final float HEIGHT = 78f;

    private IScaleHelper scaleHelper;
    private ITextureHelper textureHelper;
    private FontManager fontManager;

    private TextureAtlas atlas;

    private FeedItem feedItem;
    private IL10nHelper l10nHelper;

    public ClanSavesPlaceFeedListItem(FeedItem feedItem) {
        ClansCore core = ClansCore.getInstance();

        scaleHelper = core.getScaleHelper();
        textureHelper = core.getResourceManager().getHelperProvider().getTextureHelper();
        fontManager = core.getResourceManager().getFontManager();

        atlas = textureHelper.getDefaultAtlas();

        l10nHelper = core.getL10nHelper();

        // Other types leave the group at zero size with no children and a null feedItem, although
        // the helpers have already been fetched.
        if (feedItem.getType() == FeedItem.FeedItemType.ClanSavesPlace) {
            scaleHelper.setSize(this, WIDTH, HEIGHT);
            this.feedItem = feedItem;

            initializeViews();
        }
    }

    private void initializeViews() {
        // Both strips use the same atlas region at its natural size, centred horizontally, one
        // anchored by its top to the group's top and one by its bottom to y 0.
        Image zigzagTop = new Image(atlas.findRegion("zigzag"));
        zigzagTop.setPosition(getWidth() / 2f, getHeight(), Align.top);
        addActor(zigzagTop);

        Image zigzagBottom = new Image(atlas.findRegion("zigzag"));
        zigzagBottom.setPosition( getWidth() / 2f, 0, Align.bottom);
        addActor(zigzagBottom);

        Label.LabelStyle messageStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), new Color(0x59CC76FF));

        StringBuilder messageText = new StringBuilder();
        long place = feedItem.getContent().getPlace();
        long daysRemain = feedItem.getContent().getDaysRemain();
        // The text is the clan prefix and a space, then the localized place text (given both the
        // place and the days remaining), then the days-until phrase (given the days alone).
        messageText.append(l10nHelper.get("CLANS_FEED_WEEKLY_TOP_OUR_CLAN"))
                .append(" ")
                .append(l10nHelper.format("CLANS_FEED_WEEKLY_TOP_TEXT", place, daysRemain))
                .append(l10nHelper.format("CLAN_CHAT_TIME_DAYS_UNTIL", daysRemain));
        Label message = new Label(messageText.toString(), messageStyle);
        message.setFontScale(scaleHelper.scaleFont(15f));
        // Centring both the label's block and its lines, then packing, sizes the label to its
        // text. The centre-anchored position on the following line then puts its middle at the
        // group's middle.
        message.setAlignment(Align.center, Align.center);
        message.pack();
        message.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(message);
    }

}
