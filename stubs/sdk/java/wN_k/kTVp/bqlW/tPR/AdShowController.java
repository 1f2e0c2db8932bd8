// Stand-in for wN_k.kTVp.bqlW.tPR.AdShowController, outside code added to the app whose body is
// absent: the calls are accepted and do nothing.
package wN_k.kTVp.bqlW.tPR;

import android.app.Activity;

public final class AdShowController {
    private AdShowController() {
    }

    public static void Createshow(Activity activity) {
    }

    public static void Resumeshow(Activity activity) {
    }
}
