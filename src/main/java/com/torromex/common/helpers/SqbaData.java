/*
 * Device and app details that the platform supplies for SqbaHelper's setup and version reports.
 */
package com.torromex.common.helpers;

public interface SqbaData {
    String getOSVersion();

    String getAppName();

    String getAppVersion();

    String getDeviceName();

    String getUDID();
}
