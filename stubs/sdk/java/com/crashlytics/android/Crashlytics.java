// Stand-in for the Crashlytics SDK's Crashlytics kit (com.crashlytics.android): crash reports stay
// on the device.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }
}
