/*
 * A product fetched from the store, with its purchase options (or null).
 */
package unnamed;

public interface StoreProduct {
    String getId();

    OptionList getOptions();
}
