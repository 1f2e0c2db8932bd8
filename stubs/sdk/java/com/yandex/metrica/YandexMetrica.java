// Stand-in for the Yandex Metrica SDK's YandexMetrica (com.yandex.metrica): analytics reports go to
// the log instead of the analytics servers; nothing is sent before activation.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private static final String LOG_TAG = "YandexMetrica";

    private static String apiKey;
    private static boolean logEnabled;

    private YandexMetrica() {
    }

    public static void activate(Context context, String apiKey) {
        YandexMetrica.apiKey = apiKey;
        Log.i(LOG_TAG, "Activated for " + context.getPackageName());
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        activate(context, config.getApiKey());
    }

    public static void enableActivityAutoTracking(Application application) {
        log("Activity tracking on for " + application.getPackageName());
    }

    public static void onPauseActivity(Activity activity) {
        log("Pause " + activity.getClass().getSimpleName());
    }

    public static void onResumeActivity(Activity activity) {
        log("Resume " + activity.getClass().getSimpleName());
    }

    public static void reportError(String message, Throwable error) {
        if (isActivated()) {
            Log.w(LOG_TAG, "Error: " + message, error);
        }
    }

    public static void reportEvent(String eventName) {
        if (isActivated()) {
            Log.i(LOG_TAG, "Event: " + eventName);
        }
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        if (isActivated()) {
            Log.i(LOG_TAG, "Event: " + eventName + " " + attributes);
        }
    }

    /**
     * Empty in this stub; the real SDK turns location tracking on or off.
     */
    public static void setTrackLocationEnabled(boolean enabled) {
    }

    public static void setLogEnabled() {
        logEnabled = true;
    }

    /**
     * Empty here, while the real SDK turns crash reporting on or off.
     */
    public static void setReportCrashesEnabled(boolean enabled) {
    }

    /**
     * Empty here; the real SDK sets its session timeout from this.
     */
    public static void setSessionTimeout(int seconds) {
    }

    private static boolean isActivated() {
        if (apiKey == null) {
            Log.w(LOG_TAG, "Not activated; report dropped");
            return false;
        }
        return true;
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(LOG_TAG, message);
        }
    }
}
