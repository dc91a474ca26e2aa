/*
 * Always hands back the same shared DefaultSerializer instance.
 */
package unnamed;

public final class SerializerProvider {
   public final TypeSerializer serializer() {
        return DefaultSerializer.INSTANCE;
    }
}
