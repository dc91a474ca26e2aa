/*
 * Attributes of a purchase, handed on to the PurchaseHandler untouched.
 */
package unnamed;

public final class PurchaseAttributes {
}
