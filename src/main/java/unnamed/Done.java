/*
 * The one "nothing" value that tasks such as EventFlushTask and PurchaseUpdateTask return.
 */
package unnamed;

public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }
}
