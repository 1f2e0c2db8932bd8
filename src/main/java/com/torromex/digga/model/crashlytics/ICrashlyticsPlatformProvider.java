/*
 * Platform hook that receives crash-reporting event keys as plain strings.
 */
package com.torromex.digga.model.crashlytics;

public interface ICrashlyticsPlatformProvider {
    void log(String key);
}
