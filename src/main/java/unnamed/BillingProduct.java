/*
 * A store product as the billing library describes it: its id and its options (or null).
 */
package unnamed;

public final class BillingProduct implements StoreProduct {
    public final String productId;
    public final OptionList options;

    public BillingProduct(String productId, OptionList options) {
        this.productId = productId;
        this.options = options;
    }

    @Override
    public String getId() {
        return productId;
    }

    @Override
    public OptionList getOptions() {
        return options;
    }
}
