/*
 * Picks the concrete banner view class that matches the type of a controller's banner and builds
 * it with that controller.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.banners.viewModel.Banner;

public class BannerViewControllerFactory extends Group {

    /**
     * Returns null when the controller is null, when its banner is null, or when the type matches
     * none of the cases, because the switch has no default branch, so callers must check the
     * result. A null type makes the enum switch throw NullPointerException.
     */
    public static BannerViewController createViewControllerByBanner(BannerController bannerController){
        BannerViewController bannerViewController = null;
        if(bannerController != null){
            Banner banner = bannerController.getBanner();
            if(banner != null){
                // Each case passes the controller rather than the banner, because the views read
                // the banner's active state through it and call onBannerSelected on it when
                // tapped.
                switch (banner.getType()){

                    case league:
                        bannerViewController = new LeagueBannerViewController(bannerController);
                        break;
                    case topClans:
                        bannerViewController = new TopClansBannerViewController(bannerController);
                        break;
                    case referrals:
                        bannerViewController = new ReferralsBannerViewController(bannerController);
                        break;
                    case vk:
                        bannerViewController = new VkBannerViewController(bannerController);
                        break;
                    case blackbears:
                        bannerViewController = new BlackBearsBannerViewController(bannerController);
                        break;
                    case gc:
                        bannerViewController = new GameCenterBannerViewController(bannerController);
                        break;
                    case gPlayAchievements:
                        bannerViewController = new GPlayAchievementsBannerViewController(bannerController);
                        break;
                    case gPlayLeaderBoard:
                        bannerViewController = new GPlayLeaderBoardBannerViewController(bannerController);
                        break;
                    case gameAchievements:
                        bannerViewController = new GameAchievementsBannerViewController(bannerController);
                        break;
                    case gameStat:
                        bannerViewController = new GameStatBannerViewController(bannerController);
                        break;

                }
            }
        }

        return bannerViewController;
    }
}
