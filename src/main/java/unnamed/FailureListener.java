/*
 * Told when an operation failed.
 */
package unnamed;

public interface FailureListener {
    void onFailure(Exception exception);
}
