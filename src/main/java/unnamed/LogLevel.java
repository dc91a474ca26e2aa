/*
 * Log levels from the most verbose to the least, so `level.compareTo(X) <= 0` means "X or more
 * verbose".
 */
package unnamed;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
