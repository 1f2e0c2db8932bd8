/*
 * Routes ad requests either to the Unity module or straight to success once no-ads is active, and
 * reports completed ads to analytics.
 */
package com.torromex.digga.model.advertisement;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;

/**
 * Manager for advertisement
 */
public class AdvertisementManager {

    private AdvertisementManagerState state;
    private UnityAdvertisementModule module;

    public AdvertisementManager(
            final AdvertisementManagerState state,
            final UnityAdvertisementModule module) {

        // A null state starts with no-ads off. The module must not be null, because it is used
        // immediately.
        this.state = state == null ? new AdvertisementManagerState() : state;
        this.module = module;
        this.module.initialize(GameConfiguration.getInstance().getUnityAdData());
        // The module reports each completed placement, and the placement is forwarded to the
        // analytics manager.
        this.module.setListener(this::sendEvent);
    }

    final void sendEvent(final String placement) {
        CoreManager.getInstance().getAnalyticsManager().sendCompleteAds(placement);
    }

    public void activateNoAds() {
        state.setNoAds(true);
    }

    public IAdvertisementManagerState getState() {
        return state;
    }

    public void showAdvertisement(final AdvertisementCallback callback) {
        if (state.isNoAds()) {
            // With no-ads on, success fires at once without calling the module, so reward
            // callbacks still run.
            callback.onSuccess();
        } else {
            module.showAdvertisement(callback);
        }
    }
}
