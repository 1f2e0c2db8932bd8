// Stand-in for the Fabric SDK's Fabric (io.fabric.sdk.android): starts the kits given to it.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /** Only the first call starts Fabric; later calls return it unchanged. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            List<Kit> started = new ArrayList<>();
            Collections.addAll(started, kits);
            singleton = new Fabric(started);
            for (Kit kit : started) {
                Log.i("Fabric", "Started " + kit.getIdentifier() + " for " + context.getPackageName());
            }
        }
        return singleton;
    }

    public List<Kit> getKits() {
        return Collections.unmodifiableList(kits);
    }
}
