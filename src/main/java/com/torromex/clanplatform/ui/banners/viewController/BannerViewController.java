/*
 * Base scene2d group for one banner view: it keeps the controller it was built with and, when
 * constructed, puts a private listener on that controller's banner so each active-state change
 * reaches onBannerActiveChanged, which subclasses override.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.banners.viewModel.Banner;

public class BannerViewController extends Group {

    private BannerController bannerController;

    BannerViewController(BannerController bannerController){
        this.bannerController = bannerController;
        bannerController.getBanner().setListener(new BannerListener());
    }

    public BannerController getBannerController() {
        return bannerController;
    }

    /**
     * Does nothing here; it is the hook that subclasses override to redraw on active-state
     * changes.
     */
    protected void onBannerActiveChanged(boolean isActive){ }

    private class BannerListener implements Banner.Listener{

        @Override
        public void onActiveChanged(boolean isActive) {
            onBannerActiveChanged(isActive);
        }
    }

}
