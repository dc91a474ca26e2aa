/*
 * The kind of store product: a subscription or a one-time purchase.
 */
package unnamed;

public enum ProductType {
    SUBS, INAPP
}
