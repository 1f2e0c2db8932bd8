/*
 * Forwards each event's string key to the platform provider and silently drops the event when no
 * provider was supplied.
 */
package com.torromex.digga.model.crashlytics;

public class CrashlyticsManager {
    private ICrashlyticsPlatformProvider provider;

    public CrashlyticsManager(ICrashlyticsPlatformProvider provider) {
        this.provider = provider;
    }

    public void log(CrashlyticsEvent event) {
        if (provider != null) provider.log(event.key);
    }
}
