/*
 * Purchase resolution: PurchaseUpdateTask finds the product and options and hands them on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUpdateTaskTest {
    private final RecordingHandler handler = new RecordingHandler();
    private final PurchaseAttributes attributes = new PurchaseAttributes();
    private final List<Object> successes = new ArrayList<>();
    private final List<Object> errors = new ArrayList<>();
    /**
     * The callbacks keep only their second argument, the result or the error.
     */
    private final BiCallback onSuccess = (transaction, result) -> successes.add(result);
    private final BiCallback onError = (transaction, error) -> errors.add(error);

    /** Keeps what the task handed on, then lets the stand-in answer. */
    static final class RecordingHandler extends PurchaseHandler {
        /**
         * Holds the nine arguments in parameter order, so index 1 is the product, 2 the options
         * and 3 to 8 the rest.
         */
        Object[] received;

        @Override
        public void handlePurchase(StoreTransaction transaction, StoreProduct product, BuiltMap options, boolean isRestore, String appUserId, PurchaseAttributes attributes, boolean isPersonalized, BiCallback onSuccess, BiCallback onError) {
            received = new Object[] {transaction, product, options, isRestore, appUserId, attributes, isPersonalized, onSuccess, onError};
            // Calling the base handler lets it answer; in these tests it reports the error
            // "unpaid: no purchases backend" through onError.
            super.handlePurchase(transaction, product, options, isRestore, appUserId, attributes, isPersonalized, onSuccess, onError);
        }
    }

    @After
    public void resetLevel() {
        LogSettings.level = LogLevel.INFO;
    }

    /**
     * Passing (String[]) null gives a product whose options are null, while no ids give an empty
     * option list.
     */
    private static BillingProduct product(String id, String... optionIds) {
        if (optionIds == null) {
            return new BillingProduct(id, null);
        }
        List<ProductOption> options = new ArrayList<>();
        for (String optionId : optionIds) {
            options.add(new ProductOption(optionId));
        }
        return new BillingProduct(id, new OptionList(options));
    }

    private static StoreTransaction transaction(ProductType type, String planId, Map optionIds, String... productIds) {
        StoreTransaction transaction = new StoreTransaction();
        transaction.type = type;
        transaction.planId = planId;
        transaction.productIds = Arrays.asList(productIds);
        transaction.optionIdsByProduct = optionIds;
        return transaction;
    }

    private Object[] resolve(StoreTransaction transaction, List products) {
        // apply must return Done.INSTANCE and pass isRestore, the user id, the attributes, the
        // personalized flag and both callbacks through unchanged, which subList(3, 9) checks.
        assertSame(Done.INSTANCE, new PurchaseUpdateTask(transaction, new PurchasesHolder(handler), true, "user-1", attributes, false, onSuccess, onError).apply(products));
        assertEquals(List.of(true, "user-1", attributes, false, onSuccess, onError), Arrays.asList(handler.received).subList(3, 9));
        return handler.received;
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith(text));
    }

    @Test
    public void aSubscriptionWithoutOptionIsMatchedByPlan() {
        // DEBUG is set so that the line announcing the found product is logged.
        LogSettings.level = LogLevel.DEBUG;
        BillingProduct match = product("b", "x", "plan");
        // For a subscription with no option map, the product is matched by plan: "none" and
        // "empty" have no options, "b" is the first whose options include "plan" and wins over the
        // later "c", and the transaction's product id "a" plays no part.
        Object[] received = resolve(transaction(ProductType.SUBS, "plan", null, "a"),
                List.of(product("none", (String[]) null), product("empty"), match, product("c", "plan")));
        assertSame(match, received[1]);
        assertNull(received[2]);
        assertTrue(logged("Store product found for transaction: "));
        assertEquals(List.of("unpaid: no purchases backend"), errors);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void otherTransactionsMatchTheFirstProductIdAndResolveOptions() {
        BillingProduct first = product("p", "m");
        // For a non-subscription the first product whose id is the first product id wins, even
        // though a later "p" exists; of the wanted ids p→m and q→x only p resolves, to option m,
        // and no found line is expected.
        Object[] received = resolve(transaction(ProductType.INAPP, null, Map.of("p", "m", "q", "x"), "p"),
                List.of(first, product("q", "y"), product("p", "m")));
        assertSame(first, received[1]);
        Map options = (Map) received[2];
        assertEquals(1, options.size());
        assertEquals("m", ((ProductOption) options.get("p")).getId());
        assertFalse(logged("Store product found"));

        // With no product named "z" among the products, the handler gets a null product.
        assertNull(resolve(transaction(ProductType.INAPP, null, null, "z"), List.of(first))[1]);
    }

    @Test
    public void kindOneHandsNoProductAndNoOptions() {
        StoreTransaction transaction = transaction(ProductType.INAPP, null, Map.of("p", "m"), "p");
        // With the holder before the transaction, apply(null) is expected to hand on no product
        // and no options but all other arguments, and the base handler reports one error.
        new PurchaseUpdateTask(new PurchasesHolder(handler), transaction, true, "user-1", attributes, false, onSuccess, onError).apply(null);
        assertEquals(Arrays.asList(transaction, null, null, true, "user-1", attributes, false, onSuccess, onError), Arrays.asList(handler.received));
        assertEquals(1, errors.size());
    }
}
