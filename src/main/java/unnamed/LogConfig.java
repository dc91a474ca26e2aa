/*
 * The app's logger, in `logger`: writes verbose, debug and error lines to android.util.Log.
 */
package unnamed;

import android.util.Log;

public final class LogConfig {
    public static final LogConfig logger = new LogConfig();

    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(LogFormat.prefix(LogLevel.ERROR, new StringBuilder("[Purchases] - ")), message, throwable);
    }
}
