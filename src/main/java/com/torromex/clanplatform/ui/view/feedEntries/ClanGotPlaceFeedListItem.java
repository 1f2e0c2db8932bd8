/*
 * Builds a fixed-width feed row for a ClanGotPlace item: a gold-tinted white background under a
 * centred black label that states the clan's place. The constructor sizes the group first.
 * initializeViews then measures the label and grows the height to fit it, and sizes the background
 * last so it matches the final bounds.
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

public class ClanGotPlaceFeedListItem extends Group {

    private static final float WIDTH = 320f;
    private static final float MIN_HEIGHT = 10f;
    private static final float ADDITIONAL_HEIGHT = 40f;

    private Image background;
    private Label message;
    private FeedItem feedItem;

    private IScaleHelper scaleHelper;

    public ClanGotPlaceFeedListItem(FeedItem feedItem) {
        scaleHelper = ClansCore.getInstance().getScaleHelper();

        // Any other item type leaves the group with no children, zero size and a null feedItem.
        if (feedItem.getType() == FeedItem.FeedItemType.ClanGotPlace) {
            scaleHelper.setSize(this, WIDTH, MIN_HEIGHT);
            this.feedItem = feedItem;

            initializeViews();
        }
    }

    private void initializeViews() {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        background = new Image(textureHelper.white());
        background.setColor(Color.GOLD);
        addActor(background);

        // The style pairs the medium-weight font with black text, and the white texture takes its
        // gold colour from the Image tint set above.
        Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500), Color.BLACK);
        message = new Label(String.format("Clan got %s place", feedItem.getContent().getPlace()), labelStyle);
        message.setFontScale(scaleHelper.scaleFont(12f));
        message.pack();
        // The height is the packed label height plus a scaled 40-unit margin: a 14-unit label at
        // scale 1 gives 54. This replaces the 10-unit starting height, and it must come before the
        // centring and the background sizing below, because both read getHeight.
        setHeight(message.getPrefHeight() + scaleHelper.scale(ADDITIONAL_HEIGHT));
        message.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(message);
        background.setSize(getWidth(), getHeight());
    }

}
