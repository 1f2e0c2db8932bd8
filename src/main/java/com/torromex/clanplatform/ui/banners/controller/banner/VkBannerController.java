/*
 * Enables reminding for this banner only while the user is not logged in to VK.
 * initializeDependencies takes the provider, syncs the state once and then follows login changes.
 * The banner is ignored, and so removed, when the provider is not allowed.
 */
package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.viewModel.Banner;
import com.torromex.clanplatform.ui.providers.VKProvider;

final class VkBannerController extends BannerController {

    private VKProvider provider;

    VkBannerController(Banner banner) {
        super(banner);
    }

    private void checkLogin() {
        boolean isLoggedIn = provider.isLoggedIn();
        getBanner().setRemindEnabled(!isLoggedIn);
    }

    final void onLogInChange(Void aVoid) {
        checkLogin();
    }

    @Override
    public void initializeDependencies() {
        super.initializeDependencies();
        VkBannerController vkBannerController = this;

        // checkLogin and isMustBeIgnored both dereference provider, so this must run first, as
        // BannersMetaController.initialize ensures.
        provider = ClansCore.getInstance().getVkProvider();

        // Initial sync, so the reminding state is correct before any login-change event arrives.
        vkBannerController.checkLogin();

        provider.getLogInChangeEvent().subscribe(vkBannerController::onLogInChange);
    }

    @Override
    public boolean isMustBeIgnored() {
        return !provider.isAllowed();
    }


}
