/*
 * Holds the EventStore that the store's own work runs on.
 */
package unnamed;

public final class StoreOwner {
    public final Object store;

    public StoreOwner(Object store) {
        this.store = store;
    }
}
