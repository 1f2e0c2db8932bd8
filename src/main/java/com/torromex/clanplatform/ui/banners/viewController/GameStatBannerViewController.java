/*
 * Alert-style banner whose header shows a fixed localized title; a click runs the base click
 * handling and then opens the game's statistics alert.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;

class GameStatBannerViewController extends BaseAlertBannerViewController {
    private static final float WIDTH = 140;

    private IL10nHelper l10nHelper;

    private boolean isInitiated = false;

    GameStatBannerViewController(BannerController bannerController) {
        super(bannerController, WIDTH);

        this.l10nHelper = ClansCore.getInstance().getL10nHelper();

        this.isInitiated = true;
        fullUpdateViews();
    }

    @Override
    protected void fullUpdateViews() {
        // l10nHelper is assigned only after the super constructor returns, so any earlier call
        // returns here instead of dereferencing null; the constructor then runs the update itself.
        if (!this.isInitiated) return;

        super.fullUpdateViews();

        getHeaderLabel().setText(l10nHelper.get("CLANS_STAT_BANNER"));
    }

    @Override
    protected void onClick() {
        super.onClick();

        ClansCore.getInstance().getGameConnector().openStatisticAlert();
    }
}
