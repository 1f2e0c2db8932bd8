package com.torromex.digga.model.advertisement;

import com.torromex.fortune.model.Delegate;
import com.torromex.fortune.model.FailDelegate;

/**
 * Description of functions that are called by callback
 */
public class AdvertisementCallback {

    /**
     * Any delegate may be null; the matching event is then dropped silently.
     */
    private Delegate
            success,
            cancel,
            noAds;
    private FailDelegate
            error;

    /**
     * @param success - called when advertisement watched
     * @param cancel - called when advertisement skipped
     * @param noAds - called when advertisement was not loaded
     * @param error - called on some error
     */
    public AdvertisementCallback(
            final Delegate success,
            final Delegate cancel,
            final Delegate noAds,
            final FailDelegate error) {

        this.success = success;
        this.cancel = cancel;
        this.noAds = noAds;
        this.error = error;
    }

    private void invoke(final Delegate delegate) {
        if (delegate != null) {
            delegate.invoke();
        }
    }

    public void onCancel() {
        invoke(cancel);
    }

    /**
     * The error delegate is optional like the others; code and message are passed through
     * unchanged.
     */
    public void onError(final int code, final String message) {
        if (error != null) {
            error.invoke(code, message);
        }
    }

    public void onNoAds() {
        invoke(noAds);
    }

    public void onSuccess() {
        invoke(success);
    }
}
