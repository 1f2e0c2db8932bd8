package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.ui.banners.viewModel.Banner;

/**
 * Opens the game's achievements from its view; the base behaviour serves it unchanged.
 */
public class GameAchievementsBannerController extends BannerController {
    GameAchievementsBannerController(Banner banner) {
        super(banner);
    }
}
