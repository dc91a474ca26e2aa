/*
 * Stand-in for the purchases backend, a billing service that is not in this project. It posts
 * nothing and answers every purchase unpaid, through onError.
 */
package unnamed;

public class PurchaseHandler {
    public void handlePurchase(StoreTransaction transaction, StoreProduct product, BuiltMap options, boolean isRestore, String appUserId, PurchaseAttributes attributes, boolean isPersonalized, BiCallback onSuccess, BiCallback onError) {
        onError.invoke(transaction, "unpaid: no purchases backend");
    }
}
