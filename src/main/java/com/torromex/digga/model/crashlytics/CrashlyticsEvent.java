/*
 * Enumerates crash-reporting log events, each carrying the string key handed to the provider.
 */
package com.torromex.digga.model.crashlytics;

public enum CrashlyticsEvent {
    EgroCame("egro_came"),
    EgroPayOff("egro_pay_off");

    public final String key;

    CrashlyticsEvent(String key) {
        this.key = key;
    }
}
