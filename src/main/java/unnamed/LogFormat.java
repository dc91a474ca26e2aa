/*
 * Builds the tag text of a log line: the given prefix followed by the level's name.
 */
package unnamed;

public final class LogFormat {
    private LogFormat() {
    }

    public static String prefix(LogLevel level, StringBuilder builder) {
        return builder.append(level.name()).toString();
    }
}
