package logging;

import android.util.Log;

/** The app's log: messages under a tag. */
public final class AppLog {

    private AppLog() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
