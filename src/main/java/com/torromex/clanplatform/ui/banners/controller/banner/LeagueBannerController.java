package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.viewModel.Banner;

public class LeagueBannerController extends BannerController {
    LeagueBannerController(Banner banner) {
        super(banner);
    }

    /**
     * The banner is active, and its view offers the reward, while the league has a reward to take.
     */
    @Override
    public void initializeDependencies() {
        super.initializeDependencies();
        getBanner().setActive(ClansCore.getInstance().getLeagueProvider().hasReward());
    }
}
