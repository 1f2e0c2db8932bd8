/*
 * Holds the serialized no-ads flag and publishes every change of it to subscribers through a
 * PublishSubject.
 */
package com.torromex.digga.model.advertisement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * State of ads
 */
public class AdvertisementManagerState implements IAdvertisementManagerState {

    @JsonProperty
    private boolean noAds;
    private PublishSubject<Boolean> noAdsValueChangedEvent =
            PublishSubject.create();

    @Override
    @JsonIgnore
    public Observable<Boolean> getNoAdsValueChangedEvent() {
        return noAdsValueChangedEvent;
    }

    @Override
    @JsonIgnore
    public boolean isNoAds() {
        return noAds;
    }

    @JsonIgnore
    void setNoAds(final boolean value) {
        // Only real changes emit: activating no-ads twice sends true once. PublishSubject replays
        // nothing, so new subscribers should read isNoAds for the current value.
        if (value != noAds) {
            noAds = value;
            noAdsValueChangedEvent.onNext(value);
        }
    }
}
