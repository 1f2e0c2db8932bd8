/*
 * Implements both interfaces by forwarding each call straight to the static Yandex Metrica SDK.
 * One of the static init methods must run with the Application before anything is reported, since
 * it activates the SDK with an API key or a full config and turns on automatic activity tracking.
 * onPause and onResume pass an activity's lifecycle to the SDK by hand.
 */
package com.torromex.yandexmetrica;

import android.app.Activity;
import android.app.Application;

import com.torromex.utils.delegates.Action;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Map;

public class YandexMetricaAndroid implements IMetrica, IYandexMetricaConfigurator {

    public static void init(String apiKey, Application application) {
        YandexMetrica.activate(application, apiKey);
        YandexMetrica.enableActivityAutoTracking(application);
    }

    public static void init(YandexMetricaConfig config, Application application) {
        YandexMetrica.activate(application, config);
        YandexMetrica.enableActivityAutoTracking(application);
    }

    public void onPause(Activity activity) {
        YandexMetrica.onPauseActivity(activity);
    }

    public void onResume(Activity activity) {
        YandexMetrica.onResumeActivity(activity);
    }

    @Override
    public void sendError(String error, Action<MetricaError> handler) {
        // The report carries a new Throwable whose message is a fixed tag, so its stack trace is
        // captured here, inside sendError, rather than at the caller.
        YandexMetrica.reportError(error, new MetricaSendError("YandexMetricaErrorAndroid"));
    }

    @Override
    public void sendEvent(String event, Action<MetricaError> handler) {
        YandexMetrica.reportEvent(event);
    }

    @Override
    public void sendEvent(String event, Map<String, Object> params, Action<MetricaError> handler) {
        YandexMetrica.reportEvent(event, params);
    }

    @Override
    public void setLocationTrackingEnable(boolean enabled) {
        YandexMetrica.setTrackLocationEnabled(enabled);
    }

    @Override
    public void setLoggingEnable(boolean enabled) {
        // Only turning logging on has an effect; passing false leaves logging as it already is.
        if (enabled)
            YandexMetrica.setLogEnabled();
    }

    @Override
    public void setReportCrashesEnable(boolean enabled) {
        YandexMetrica.setReportCrashesEnabled(enabled);
    }

    @Override
    public void setSessionTimeout(long timeout) {
        // The long is cast to int before it is passed on, so values above Integer.MAX_VALUE wrap
        // around.
        YandexMetrica.setSessionTimeout((int) timeout);
    }

    /**
     * Used only to carry the fixed tag in sendError's error report.
     */
    private class MetricaSendError extends Throwable {

        public MetricaSendError(String str) {
            super(str);
        }
    }
}
