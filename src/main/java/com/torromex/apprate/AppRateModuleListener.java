package com.torromex.apprate;

/**
 * Told by AppRateModule when the rating prompt falls due.
 */
public interface AppRateModuleListener {
    void onStartRate();
}
