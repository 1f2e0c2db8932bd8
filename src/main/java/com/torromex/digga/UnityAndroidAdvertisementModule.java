/*
 * Shows Unity Ads for an Activity and turns the SDK listener's events into AdvertisementCallback
 * calls. initialize registers adsListener. showAdvertisement either reports no ads at once, or
 * stores the callback and starts playback. The listener later consumes the stored callback: errors
 * are reported directly, finishes are posted to the libGDX render thread.
 */
package com.torromex.digga;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.torromex.digga.model.advertisement.AdvertisementCallback;
import com.torromex.digga.model.advertisement.UnityAdvertisementModule;
import com.torromex.digga.model.core.configuration.UnityAdData;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

class UnityAndroidAdvertisementModule extends UnityAdvertisementModule {
    private Activity activity;
    private static final boolean USE_ZONE = false;
    private String zone;
    private AdvertisementCallback callback;
    private static final String LOG_TAG = UnityAndroidAdvertisementModule.class.getSimpleName();

    UnityAndroidAdvertisementModule(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initialize(UnityAdData data) {
        // The fourth argument turns off test mode; setDebugMode enables verbose SDK logging, and
        // the SDK version is logged.
        UnityAds.initialize(activity, data.getAppID(), adsListener, false);
        UnityAds.setDebugMode(true);
        Gdx.app.log(LOG_TAG, UnityAds.getVersion());
    }

    @Override
    public void showAdvertisement(AdvertisementCallback callback) {
        // When the SDK is not initialized or no ad is ready, onNoAds runs at once and the callback
        // is not stored.
        if (!UnityAds.isInitialized() || !isAdsReady()) {
            callback.onNoAds();
        } else {
            // Stored for the listener; a second show before a finish event replaces it.
            this.callback = callback;
            showAds();
        }
    }

    private boolean isAdsReady() {
        // A null zone uses the SDK's default placement, both here and in showAds.
        return zone == null ? UnityAds.isReady() : UnityAds.isReady(zone);
    }

    private void showAds() {
        if (zone == null) {
            UnityAds.show(activity);
        } else {
            UnityAds.show(activity, zone);
        }
    }

    private IUnityAdsListener adsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsStart(String zone) {
            Gdx.app.log(LOG_TAG, "Unity ads started");
        }

        @Override
        public void onUnityAdsReady(String zone) {
            Gdx.app.log(LOG_TAG, "Unity ads ready");
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Reported on the calling thread rather than posted; clearing the field stops a later
            // finish event from reporting again.
            if (callback != null) {
                callback.onError(-1, error.toString() + " " + message);
            }
            callback = null;
        }

        @Override
        public void onUnityAdsFinish(String zone, final UnityAds.FinishState finishState) {
            if (callback != null) {
                // The local copy is taken and the field cleared before posting, so the runnable
                // uses this callback and a repeated finish event does nothing.
                final AdvertisementCallback finalCallback = callback;
                callback = null;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // COMPLETED runs the parent's onAdsComplete before onSuccess.
                        switch (finishState) {
                            case ERROR:
                                finalCallback.onError(-1, "Ads finish error");
                                break;
                            case SKIPPED:
                                finalCallback.onCancel();
                                break;
                            case COMPLETED:
                                onAdsComplete();
                                finalCallback.onSuccess();
                                break;
                        }
                    }
                });
            }
        }
    };
}
