/*
 * Alert-style banner for the VK provider. It has a localized header set once and a first
 * description line. That line shows the friend count when logged in and a notice otherwise. A
 * click marks the banner selected and opens VK.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.providers.VKProvider;

import java.util.Locale;

class VkBannerViewController extends BaseAlertBannerViewController {
    private static final float WIDTH = 140;

    private IL10nHelper l10nHelper;
    private VKProvider vkProvider;

    private boolean canUpdateLabels;

    VkBannerViewController(BannerController bannerController) {
        super(bannerController, WIDTH);

        ClansCore core = ClansCore.getInstance();
        l10nHelper = core.getL10nHelper();
        vkProvider = core.getVkProvider();

        getHeaderLabel().setText(l10nHelper.get("CLANS_BANNER_VK_HEADER"));

        canUpdateLabels = true;
        updateLabels();
    }

    private void updateLabels() {
        // The flag is set only after the provider fields are assigned in the constructor, so calls
        // made before then return early.
        if (!canUpdateLabels) return;

        if (vkProvider.isLoggedIn()) {
            int friendsCount = vkProvider.getFriendsCount();

            // The count is printed before the localized word, which also receives the count: for 3
            // friends the line is "3 " followed by CLANS_COUNTED_FRIEND formatted with 3.
            getDescFirstLine().setText(String.format(Locale.ENGLISH, "%d %s", friendsCount, l10nHelper.format("CLANS_COUNTED_FRIEND", friendsCount)));
        } else {
            getDescFirstLine().setText(l10nHelper.get("CLANS_BANNER_VK_NOT_LOGGED_IN"));
        }
    }

    @Override
    protected void fullUpdateViews() {
        super.fullUpdateViews();

        updateLabels();
    }

    @Override
    protected void onClick() {
        super.onClick();

        getBannerController().onBannerSelected();
        vkProvider.openVK();
    }
}
