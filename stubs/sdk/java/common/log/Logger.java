// Stand-in for common.log.Logger, outside code added to the app whose body is absent: writes to the
// Android log.
package common.log;

import android.util.Log;

public final class Logger {
    private static final String LOG_TAG = "Logger";

    private Logger() {
    }

    public static void i(String message) {
        Log.i(LOG_TAG, message);
    }
}
