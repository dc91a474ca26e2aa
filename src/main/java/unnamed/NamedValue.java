/*
 * A name paired with a value: option keys in PurchaseUpdateTask and the entries of a channel reply.
 */
package unnamed;

public final class NamedValue {
    public final String name;
    public final Object value;

    public NamedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
