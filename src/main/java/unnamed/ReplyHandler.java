/*
 * Handles the reply to a key event sent to the Dart side.
 */
package unnamed;

public interface ReplyHandler {
    void handleKeyEventReply(Object reply);
}
