/*
 * Toggles the analytics settings for location tracking, logging and crash reporting, and sets the
 * session timeout.
 */
package com.torromex.yandexmetrica;

public interface IYandexMetricaConfigurator {
    void setLocationTrackingEnable(boolean enabled);

    void setLoggingEnable(boolean enabled);

    void setReportCrashesEnable(boolean enabled);

    void setSessionTimeout(long timeout);
}
