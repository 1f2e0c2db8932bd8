/*
 * Shows a resource-mining feed item as a teal bar with white text, centred, reading "<player id>
 * mines for <money>". The constructor sets a provisional size. initializeViews then measures the
 * text, grows the height to fit it, and stretches the background to the final size.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;

public class ResourceMiningFeedListItem extends Group {

    private static final float MIN_HEIGHT = 10f;
    private static final float ADDITIONAL_HEIGHT = 40f;
    private static final float WIDTH = 320f;

    private IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();

    private FeedItem feedItem;
    private Label message;
    private Image background;

    public ResourceMiningFeedListItem(FeedItem feedItem) {
        // Items of any other type return here, leaving the group at its default size with no
        // children.
        if(feedItem.getType() != FeedItem.FeedItemType.ResourceMining)
            return;

        scaleHelper.setSize(this, WIDTH, MIN_HEIGHT);
        this.feedItem = feedItem;
        initializeViews();
    }

    private void initializeViews() {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        background = new Image(textureHelper.white());
        background.setColor(Color.TEAL);
        addActor(background);

        Label.LabelStyle messageStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500), Color.WHITE);
        message = new Label(String.format("%s mines for %s", feedItem.getPlayerId(), feedItem.getContent().getMoney()), messageStyle);
        message.setFontScale(scaleHelper.scaleFont(12f));
        message.pack();
        // The height becomes the text's preferred height plus 40 scaled units, replacing the
        // 10-unit starting height. For example, a 15-unit line at scale 1 gives 55.
        setHeight(message.getPrefHeight() + scaleHelper.scale(ADDITIONAL_HEIGHT));
        message.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(message);

        // The background is sized last, because the height is only final after the message has
        // been measured. It was added first, so it draws behind the text.
        background.setSize(getWidth(), getHeight());
    }
}
