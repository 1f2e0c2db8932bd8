/*
 * A row for the current player: it gives the base row its background colour and a 26 by 26
 * settings icon, and a tap on the row asks the owning LeagueInfoController for a nick change.
 */
package com.torromex.digga.controller.actors.information.league;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;

final class CurrentPlayerElementController extends BasePlayerElementController {
    private static final String LOG_TAG = CurrentPlayerElementController.class.getSimpleName();

    private static final Color BACKGROUND_COLOR = new Color(-219754753); // #F2E6CE

    /**
     * Assigned only after super returns, so the hooks the base constructor calls must not use it.
     */
    private LeagueInfoController parent;

    CurrentPlayerElementController(LeagueInfoController parent, AssetManager assetManager) {
        super(assetManager);

        this.parent = parent;
    }

    @Override
    protected Color getBackgroundColor() {
        return BACKGROUND_COLOR;
    }

    @Override
    protected String getButtonTextureName() {
        return "list_item_settings_icon";
    }

    @Override
    protected float getButtonTextureHeight() {
        return 26f;
    }

    @Override
    protected float getButtonTextureWidth() {
        return 26;
    }

    @Override
    protected void clicked() {
        parent.changeNickRequest();
    }
}
