/*
 * Holds the PurchaseHandler that resolved transactions are handed to.
 */
package unnamed;

public final class PurchasesHolder {
    public final Object handler;

    public PurchasesHolder(Object handler) {
        this.handler = handler;
    }
}
