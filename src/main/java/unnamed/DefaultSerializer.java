/*
 * The one shared default serializer.
 */
package unnamed;

public final class DefaultSerializer implements TypeSerializer {
    public static final DefaultSerializer INSTANCE = new DefaultSerializer();

    private DefaultSerializer() {
    }
}
