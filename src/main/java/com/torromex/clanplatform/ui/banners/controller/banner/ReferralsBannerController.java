package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.ui.banners.viewModel.Banner;

public class ReferralsBannerController extends BannerController {
    ReferralsBannerController(Banner banner) {
        super(banner);
    }

    /**
     * The clan parameters carry no referrals provider, so there is nothing for this banner to
     * open and initialize removes it with its banner.
     */
    @Override
    public boolean isMustBeIgnored() {
        return true;
    }
}
