/*
 * Base controller for one banner: its hooks do nothing by default, it is never ignored, and
 * selecting it deactivates the banner. Subclasses override these per banner type, and the listener
 * is stored for remind callbacks.
 */
package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.ui.banners.viewModel.Banner;

public class BannerController {

    private Banner banner;


    BannerController(Banner banner) {
        this.banner = banner;
    }

    public Banner getBanner() {
        return banner;
    }

    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    public void initializeDependencies() {
    }

    public boolean isMustBeIgnored() {
        return false;
    }

    /**
     * Default selection turns the banner inactive; subclasses may override to keep it.
     */
    public void onBannerSelected() {
        getBanner().setActive(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Callback used by BannersMetaController to re-sort banners when one reminds.
     */
    public interface Listener {
        void onRemind();
    }
}
