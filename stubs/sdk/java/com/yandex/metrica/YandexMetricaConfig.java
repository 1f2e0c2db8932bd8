// Stand-in for the Yandex Metrica SDK's YandexMetricaConfig (com.yandex.metrica): activation settings.
package com.yandex.metrica;

public class YandexMetricaConfig {
    private final String apiKey;

    public YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
