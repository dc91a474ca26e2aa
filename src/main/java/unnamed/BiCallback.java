/*
 * A callback with two values, such as the transaction and its outcome.
 */
package unnamed;

public interface BiCallback {
    void invoke(Object first, Object second);
}
