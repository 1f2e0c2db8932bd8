/*
 * Picks the controller subclass for a banner by its type. A null banner, or a type with no case,
 * returns null, and the caller skips it. Both Google Play types share AndroidBannerController, and
 * gc maps to iOSBannerController, which ignores itself off iOS. Each call creates a new controller
 * bound to the given banner. Adding a banner type needs a case here, or that banner never gets a
 * controller.
 */
package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.ui.banners.viewModel.Banner;

public class BannerControllerFactory {
    public static BannerController createControllerByBanner(Banner banner) {
        // Stays null unless a case below matches.
        BannerController bannerController = null;

        if (banner != null) {
            // A switch on an enum throws NullPointerException if getType returns null, so only the
            // banner itself is null-checked.
            switch (banner.getType()) {
                case referrals:
                    bannerController = new ReferralsBannerController(banner);
                    break;
                case vk:
                    bannerController = new VkBannerController(banner);
                    break;
                case gc:
                    bannerController = new iOSBannerController(banner);
                    break;
                // Leaderboard and achievements use the same controller class.
                case gPlayLeaderBoard:
                    bannerController = new AndroidBannerController(banner);
                    break;
                case gPlayAchievements:
                    bannerController = new AndroidBannerController(banner);
                    break;

                case topClans:
                    bannerController = new TopClansBannerController(banner);
                    break;
                case gameStat:
                    bannerController = new GameStatBannerController(banner);
                    break;
                case gameAchievements:
                    bannerController = new GameAchievementsBannerController(banner);
                    break;
                case league:
                    bannerController = new LeagueBannerController(banner);
                    break;
                case blackbears:
                    bannerController = new BlackBearsBannerController(banner);
                    break;
            }
        }

        return bannerController;
    }
}
