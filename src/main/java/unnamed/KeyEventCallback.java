/*
 * Told whether a key event was handled; handed in by the caller.
 */
package unnamed;

public interface KeyEventCallback {
    void onHandled(boolean handled);
}
