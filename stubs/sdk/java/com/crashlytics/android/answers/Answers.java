// Stand-in for the Crashlytics SDK's Answers (com.crashlytics.android.answers): custom events go to
// the log instead of the analytics servers.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "Custom event: " + event.getEventName());
    }
}
