/*
 * Thrown when a value cannot be encoded, for example one of a class that no encoder knows.
 */
package unnamed;

public final class EncodeFailedException extends RuntimeException {
    public EncodeFailedException(String message) {
        super(message);
    }
}
