// Stand-in for the Unity Ads SDK's UnityAds (com.unity3d.ads): an ad network with one placement whose
// ad is ready once the SDK is initialised; showing it plays it through to the end. Events reach the
// listener on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UnityAds {
    /** The placement shown when none is named. */
    public static final String DEFAULT_PLACEMENT = "video";

    private static final String LOG_TAG = "UnityAds";
    private static final String VERSION = "stand-in";

    private static IUnityAdsListener listener;
    private static String gameId;
    private static boolean initialized;
    private static boolean debugMode;
    private static boolean showing;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        if (gameId == null || gameId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (UnityAds.listener != null) {
                        UnityAds.listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Game id is empty");
                    }
                }
            });
            return;
        }
        UnityAds.gameId = gameId;
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (UnityAds.listener != null) {
                    UnityAds.listener.onUnityAdsReady(DEFAULT_PLACEMENT);
                }
            }
        });
    }

    public static void setDebugMode(boolean debugMode) {
        UnityAds.debugMode = debugMode;
    }

    /**
     * A fixed string in this stub, while the SDK reports its own version number.
     */
    public static String getVersion() {
        return VERSION;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return isReady(DEFAULT_PLACEMENT);
    }

    public static boolean isReady(String placementId) {
        // Only the placement named "video" is ever ready here, and it is ready as soon as
        // initialize succeeds; the Unity Ads SDK readies the game's configured placements once
        // their ads have loaded.
        return initialized && !showing && DEFAULT_PLACEMENT.equals(placementId);
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED,
                                "Placement " + placementId + " is not ready");
                    }
                }
            });
            return;
        }
        showing = true;
        if (debugMode) {
            Log.d(LOG_TAG, "Showing placement " + placementId + " of game " + gameId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                }
                showing = false;
                if (listener != null) {
                    // Every show here finishes COMPLETED without playing any ad, while the SDK can
                    // also report SKIPPED or ERROR.
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INVALID_ARGUMENT,
        SHOW_ERROR
    }
}
