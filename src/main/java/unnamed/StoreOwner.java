/*
 * Holds the EventStore that the store's own work runs on.
 */
package unnamed;

public final class StoreOwner {
    public final EventStore store;

    public StoreOwner(EventStore store) {
        this.store = store;
    }
}
