// Stand-in for the Fabric SDK's Fabric (io.fabric.sdk.android): starts the kits given to it.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    /** Only the first call starts Fabric; later calls return it unchanged. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.i("Fabric", "Started " + kit.getIdentifier() + " for " + context.getPackageName());
            }
        }
        return singleton;
    }
}
