/*
 * A serializer that SerializerProvider hands out.
 */
package unnamed;

public interface TypeSerializer {
}
