/*
 * Receives one message.
 */
package unnamed;

public interface MessageCallback {
    void onMessage(Object message);
}
