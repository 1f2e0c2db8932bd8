package com.torromex.digga.model.advertisement;

import com.torromex.digga.model.core.configuration.UnityAdData;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

/**
 * Platform side of rewarded ads. Subclasses call onAdsComplete when an ad was watched to the end,
 * which reports the placement to the listener.
 */
public abstract class UnityAdvertisementModule {

    private static final String PLACEMENT = "Unity";

    private Action<String> listener;

    public abstract void initialize(UnityAdData unityAdData);

    public abstract void showAdvertisement(AdvertisementCallback callback);

    public void setListener(Action<String> placementCompleted) {
        this.listener = placementCompleted;
    }

    protected void onAdsComplete() {
        DelegateHelper.invoke(listener, PLACEMENT);
    }
}
