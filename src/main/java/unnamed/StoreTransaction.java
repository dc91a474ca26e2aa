/*
 * A store transaction to resolve: its product type, the chosen option and plan, the products it
 * names, and the option id wanted for each product (or null).
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class StoreTransaction {
    public ProductType type;
    public String optionId;
    public String planId;
    public List productIds;
    public Map optionIdsByProduct;
}
