package com.torromex.clanplatform.ui.banners.controller.banner;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.torromex.clanplatform.ui.banners.viewModel.Banner;

public class AndroidBannerController extends BannerController {
    AndroidBannerController(Banner banner) {
        super(banner);
    }

    /**
     * Kept only on Android. Elsewhere initialize removes this controller and its banner.
     */
    @Override
    public boolean isMustBeIgnored() {
        return Gdx.app.getType() != Application.ApplicationType.Android;
    }
}
