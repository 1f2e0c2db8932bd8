package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.ui.banners.viewModel.Banner;

/**
 * Opens the other-games sheet from its view; selecting it deactivates it as in the base class.
 */
public class BlackBearsBannerController extends BannerController {
    BlackBearsBannerController(Banner banner) {
        super(banner);
    }
}
