package com.torromex.digga.model.advertisement;

import rx.Observable;

/**
 * Describe state for ads
 */
public interface IAdvertisementManagerState {

    /**
     * Event for no ads value changed
     */
    Observable<Boolean> getNoAdsValueChangedEvent();

    /**
     * Condition of ads
     */
    boolean isNoAds();
}
