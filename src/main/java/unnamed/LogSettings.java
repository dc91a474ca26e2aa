/*
 * The global log level; messages less severe than it are not written.
 */
package unnamed;

public final class LogSettings {
    public static LogLevel level = LogLevel.INFO;

    private LogSettings() {
    }
}
