/*
 * The answer to a channel call: a value, or word that the method is not implemented.
 */
package unnamed;

public interface ChannelResult {
    void success(Object value);

    void notImplemented();
}
