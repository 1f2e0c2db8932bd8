/*
 * Sends ad-view and purchase events through an IMetrica client. Ad events reuse one argument map
 * that starts with default values and is updated on each call. Purchase events build a fresh map
 * with the response data, signature and amount.
 */
package com.torromex.digga.model.analytics;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.yandexmetrica.IMetrica;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AnalyticsManager {

    private IMetrica yandexMetrica;

    /**
     * This map is shared across sendCompleteAds calls, so a country or platform value stays in
     * place until a later non-null value replaces it. The constructor's values apply only until
     * the first such replacement.
     */
    private final Map<String, Object> adsEventArgs;

    public AnalyticsManager(IMetrica yandexMetrica) {
        this.yandexMetrica = yandexMetrica;

        adsEventArgs = new HashMap<>();
        adsEventArgs.put("country", "RU");
        adsEventArgs.put("platform", "Unity");
    }

    public void sendCompleteAds(String platform) {

        final String country = Locale.getDefault().getCountry();
        if (country != null)
            adsEventArgs.put("country", country);
        if (platform != null)
            adsEventArgs.put("platform", platform);

        yandexMetrica.sendEvent("ads_view", adsEventArgs, null);
    }

    public void sendCompleteInApp(String data, String sign, int value) {

        final String eventName = CoreManager.getInstance().getPlatformConnector().isDebug() ? "test purchase" : "purchase";

        final Map<String, Object> eventData = new HashMap<>();
        eventData.put("response_data", data);
        eventData.put("signature", sign);
        eventData.put("amount", value);

        yandexMetrica.sendEvent(eventName, eventData, null);
    }
}
