/*
 * One purchase option of a product, such as a subscription plan or offer.
 */
package unnamed;

public final class ProductOption {
    private final String id;

    public ProductOption(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
