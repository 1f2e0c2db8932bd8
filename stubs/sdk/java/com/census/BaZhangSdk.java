// Stand-in for com.census.BaZhangSdk, outside code added to the app whose body is absent: the call
// is accepted and does nothing.
package com.census;

import android.app.Activity;

public final class BaZhangSdk {
    private BaZhangSdk() {
    }

    public static void init(Activity activity) {
    }
}
