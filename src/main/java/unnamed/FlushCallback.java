/*
 * Told once when an event flush is over.
 */
package unnamed;

public interface FlushCallback {
    void onFlushed();
}
