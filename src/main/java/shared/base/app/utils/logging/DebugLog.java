package shared.base.app.utils.logging;

import android.util.Log;

/**
 * Debug logging in one place.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
