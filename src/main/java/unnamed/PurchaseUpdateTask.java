/*
 * Resolves a store transaction into a purchase call. It finds the store product that matches the
 * transaction, gathers any per-product options the transaction names, and then passes everything
 * to the holder's PurchaseHandler. Which constructor was used fixes `kind`. Kind 0 does the lookup
 * using the product list received in `apply`. Kind 1 skips the lookup and calls the handler with
 * no product and no options. Both paths forward the same restore flag, user id, attributes,
 * personalization flag and the two callbacks unchanged, and both return `Done.INSTANCE`.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchaseUpdateTask implements ResultFunction {
    /**
     * 0 when built with the transaction first and 1 when built with the holder first. Only the
     * parameter order tells the two constructors apart.
     */
    public final int kind;
    public final StoreTransaction productInfo;
    public final PurchasesHolder purchases;
    public final boolean isRestore;
    public final String appUserId;
    public final PurchaseAttributes attributes;
    public final boolean isPersonalized;
    public final BiCallback onSuccess;

    public final BiCallback onError;

    public PurchaseUpdateTask(StoreTransaction productInfo, PurchasesHolder purchases, boolean isRestore, String appUserId, PurchaseAttributes attributes, boolean isPersonalized, BiCallback onSuccess, BiCallback onError) {
        this.kind = 0;
        this.productInfo = productInfo;
        this.purchases = purchases;
        this.isRestore = isRestore;
        this.appUserId = appUserId;
        this.attributes = attributes;
        this.isPersonalized = isPersonalized;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    public PurchaseUpdateTask(PurchasesHolder purchases, StoreTransaction productInfo, boolean isRestore, String appUserId, PurchaseAttributes attributes, boolean isPersonalized, BiCallback onSuccess, BiCallback onError) {
        this.kind = 1;
        this.purchases = purchases;
        this.productInfo = productInfo;
        this.isRestore = isRestore;
        this.appUserId = appUserId;
        this.attributes = attributes;
        this.isPersonalized = isPersonalized;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        Done done = Done.INSTANCE;
        PurchasesHolder holder = this.purchases;
        switch (kind) {
            case 0:
                // For kind 0 the input must be the list of fetched products; a different type
                // fails on this cast.
                List products = (List) input;
                StoreTransaction transaction = this.productInfo;
                BuiltMap selectedOptions = null;
                StoreProduct storeProduct = null;
                // A subscription without a chosen option is matched by plan. The first product
                // with an option whose id equals `planId` wins. Products with null or empty option
                // lists are skipped, and if none matches `storeProduct` stays null.
                if (transaction.type == ProductType.SUBS && transaction.optionId == null) {
                    Iterator productIterator = products.iterator();
                    outer:
                    while (true) {
                        if (productIterator.hasNext()) {
                            Object next = productIterator.next();
                            StoreProduct candidate = (StoreProduct) next;
                            OptionList options = candidate.getOptions();
                            if (options != null) {
                                List optionItems = options.items;
                                if (optionItems.isEmpty()) {
                                    continue;
                                } else {
                                    Iterator optionIterator = optionItems.iterator();
                                    while (optionIterator.hasNext()) {
                                        if (Equality.areEqual(((ProductOption) optionIterator.next()).getId(), transaction.planId)) {
                                            storeProduct = candidate;
                                            break outer;
                                        }
                                    }
                                    continue;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    // Otherwise the first product whose id equals the transaction's first product
                    // id is taken. Later duplicates are ignored.
                    Iterator productIterator = products.iterator();
                    while (productIterator.hasNext()) {
                        Object next = productIterator.next();
                        if (Equality.areEqual(((StoreProduct) next).getId(), ListUtils.first(transaction.productIds))) {
                            storeProduct = (StoreProduct) next;
                            break;
                        }
                    }
                }
                // Only when the transaction maps product ids to option ids are options resolved;
                // otherwise `selectedOptions` stays null.
                Map optionIds = transaction.optionIdsByProduct;
                if (optionIds != null) {
                    ArrayList billingProducts = new ArrayList();
                    for (Object product : products) {
                        if (product instanceof BillingProduct) {
                            billingProducts.add(product);
                        }
                    }
                    ArrayList keyedOptions = new ArrayList();
                    Iterator billingIterator = billingProducts.iterator();
                    while (billingIterator.hasNext()) {
                        BillingProduct billingProduct = (BillingProduct) billingIterator.next();
                        OptionList productOptions = billingProduct.options;
                        ArrayList productPairs = new ArrayList();
                        if (productOptions != null) {
                            List<ProductOption> optionItems = productOptions.items;
                            ArrayList pairs = new ArrayList(CollectionUtils.sizeOrDefault(productOptions, 10));
                            for (ProductOption option : optionItems) {
                                // Options are keyed as productId, underscore, option id. For
                                // example product "p" with option "m" gives "p_m", the same key
                                // the lookup below builds from a map entry p → m.
                                String key = billingProduct.productId + '_' + option.getId();
                                pairs.add(new NamedValue(key, option));
                            }
                            productPairs = pairs;
                        }
                        CollectionAppend.addAll(keyedOptions, productPairs);
                    }
                    Map optionsByKey = MapUtils.toMap(keyedOptions);
                    BuiltMap matchedOptions = MapUtils.createBuilder();
                    for (Map.Entry entry : (Set<Map.Entry>) optionIds.entrySet()) {
                        String productId = (String) entry.getKey();
                        // A requested pair with no matching option is skipped, so the result holds
                        // only resolvable entries and may be empty.
                        ProductOption option = (ProductOption) optionsByKey.get(((String) entry.getKey()) + '_' + ((String) entry.getValue()));
                        if (option != null) {
                            matchedOptions.put(productId, option);
                        }
                    }
                    selectedOptions = MapUtils.build(matchedOptions);
                }
                // The lookup result is logged only when the global level is DEBUG or more verbose.
                if (LogSettings.level.compareTo(LogLevel.DEBUG) <= 0) {
                    LogConfig.logger.debug(LogFormat.prefix(LogLevel.DEBUG, new StringBuilder("[Purchases] - ")), "Store product found for transaction: " + storeProduct);
                }

                ((PurchaseHandler) holder.handler).handlePurchase(transaction, storeProduct, selectedOptions, this.isRestore, this.appUserId, this.attributes, this.isPersonalized, this.onSuccess, this.onError);
                // The handler gets a possibly null product and a possibly null option map and must
                // cope with both.
                return done;
            default:
                ((PurchaseHandler) holder.handler).handlePurchase(this.productInfo, null, null, this.isRestore, this.appUserId, this.attributes, this.isPersonalized, this.onSuccess, this.onError);
                return done;
        }
    }
}
