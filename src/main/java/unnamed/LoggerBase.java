/*
 * Tagged logging to android.util.Log for the transport classes; each line is written only when
 * Log.isLoggable allows its tag and level.
 */
package unnamed;

import android.util.Log;

public class LoggerBase {
    public LoggerBase(int i) {
    }

    public static String getTag(String name) {
        return name;
    }

    public static void debug(String name, String format, Object arg) {
        String tag = getTag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }

    public static void error(String name, String message, Throwable throwable) {
        String tag = getTag(name);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, throwable);
        }
    }
}
