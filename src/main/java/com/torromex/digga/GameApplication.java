/*
 * Android application class that initializes app-metrics reporting, Crashlytics crash reporting
 * through Fabric, and the VK social manager once per process. Each runs after super.onCreate,
 * which sets up multidex support.
 */
package com.torromex.digga;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.yandexmetrica.YandexMetricaAndroid;

import io.fabric.sdk.android.Fabric;

public class GameApplication extends MultiDexApplication {
    private static final String LOG_TAG = GameApplication.class.getSimpleName();
    private static final String YANDEX_METRICA_KEY = "YOUR_YANDEX_METRICA_KEY";
    @Override
    public void onCreate() {
        super.onCreate();

        // Intitialize other services
        YandexMetricaAndroid.init(YANDEX_METRICA_KEY, this);
        Fabric.with(this, new Crashlytics());
        VkSocialManager.init(this);
    }
}
