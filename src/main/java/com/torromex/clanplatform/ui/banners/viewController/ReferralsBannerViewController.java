/*
 * Alert-style banner view, 140 wide, whose header shows the localized referrals title. A tap runs
 * the base click handling first and then reports the selection to the banner controller.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;

class ReferralsBannerViewController extends BaseAlertBannerViewController {
    private static final float WIDTH = 140;

    private IL10nHelper l10nHelper;

    /**
     * Stays false until the constructor has assigned l10nHelper, so the base constructor's
     * fullUpdateViews call returns early.
     */
    private boolean isInitiated = false;

    ReferralsBannerViewController(BannerController bannerController) {
        super(bannerController, WIDTH);

        this.l10nHelper = ClansCore.getInstance().getL10nHelper();

        this.isInitiated = true;
        // The update that was skipped while the base constructor ran happens here, now that
        // l10nHelper is assigned, so the header gets its text.
        fullUpdateViews();
    }

    @Override
    protected void fullUpdateViews() {
        if (!this.isInitiated) return;

        super.fullUpdateViews();

        getHeaderLabel().setText(l10nHelper.get("CLANS_REFERRALS_BANNER"));
    }

    @Override
    protected void onClick() {
        super.onClick();

        getBannerController().onBannerSelected();
    }
}
