package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.ui.banners.viewModel.Banner;

/**
 * Opens the game's statistics from its view; the base behaviour serves it unchanged.
 */
public class GameStatBannerController extends BannerController {
    GameStatBannerController(Banner banner) {
        super(banner);
    }
}
