/*
 * Defines the row for friends other than the current player. Tapping it asks the friends manager
 * to show that friend's digger, and the overridden hooks give the base class the more-icon
 * texture, a 12 by 18 icon size and a white background.
 */
package com.torromex.digga.controller.actors.information.league;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.torromex.digga.model.core.CoreManager;

final class OtherPlayerElementController extends BasePlayerElementController {

    private static final Color BACKGROUND_COLOR = new Color(Color.WHITE);

    OtherPlayerElementController(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected void clicked() {
        CoreManager.getInstance().getFriendsManager().showFriendDigger(getFriend());
    }

    @Override
    protected String getButtonTextureName() {
        return "list_item_more_icon";
    }

    @Override
    protected float getButtonTextureWidth() {
        return 12f;
    }

    @Override
    protected float getButtonTextureHeight() {
        return 18f;
    }

    @Override
    protected Color getBackgroundColor() {
        return BACKGROUND_COLOR;
    }
}
