/*
 * Supplies app and device details to SqbaHelper, reading the app name, version, device model, OS
 * release and Android ID from the given Context and Build.
 */
package com.torromex.digga;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.torromex.common.helpers.SqbaData;

class AndroidSQBAData implements SqbaData {
    private Context context;

    AndroidSQBAData(Context context) {
        this.context = context;
    }

    @Override
    public String getAppName() {
        return context.getResources().getString(R.string.app_name);
    }

    @Override
    public String getAppVersion() {
        // Unlike AndroidPlatformConnector.getAppVersion, this returns null rather than "Undefined"
        // when the package lookup fails.
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Uses the same formatting as AndroidPlatformConnector.getDeviceInfo: the manufacturer is
        // prefixed only when the model does not already start with it.
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        }
        return String.format("%s %s", manufacturer.toUpperCase(), model);
    }

    @Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getUDID() {
        // Reads the ANDROID_ID secure setting, which can change after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
