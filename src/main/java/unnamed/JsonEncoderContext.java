/*
 * Writes values as JSON through `jsonWriter`: strings, numbers, booleans, null, lists and maps
 * directly, any other value through the encoder registered for its class, else the fallback.
 */
package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Streams a value tree as JSON through one JsonWriter. It recurses into collections and maps, and
 * hands any other object to the encoders and null rule given to the constructor. Encoders receive
 * this context and write through it, so nested values share the same writer and rules. Callers add
 * the root value and then call close to flush.
 */
public final class JsonEncoderContext {
    public final JsonWriter jsonWriter;
    private final Map<Class<?>, ObjectEncoder> objectEncoders;
    private final Map<Class<?>, ObjectEncoder> valueEncoders;
    private final ObjectEncoder fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder> objectEncoders, Map<Class<?>, ObjectEncoder> valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * Built-in types are checked first, so an encoder registered for String, a Collection or a Map
     * class is never used. The encoder lookup is by exact class, so a subclass of a registered
     * class goes to valueEncoders or the fallback.
     */
    public JsonEncoderContext add(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof String) {
            jsonWriter.value((String) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) value) {
                add(item);
            }
            jsonWriter.endArray();
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // With ignoreNullValues, {"a":null,"b":1} is written as {"b":1}. String.valueOf
                // turns a non-string key such as 5 into "5".
                if (entry.getValue() != null || !ignoreNullValues) {
                    jsonWriter.name(String.valueOf(entry.getKey()));
                    add(entry.getValue());
                }
            }
            jsonWriter.endObject();
        } else if (objectEncoders.containsKey(value.getClass())) {
            // An object encoder writes the value's fields inside an object.
            jsonWriter.beginObject();
            objectEncoders.get(value.getClass()).encode(value, this);
            jsonWriter.endObject();
        } else {
            // A value encoder writes a bare value with no surrounding object. A class found in
            // neither map goes to fallbackEncoder, which by the EncoderConfig default throws
            // EncodeFailedException.
            valueEncoders.getOrDefault(value.getClass(), fallbackEncoder).encode(value, this);
        }
        return this;
    }

    /** Ends the document; the writer stays open. */
    public void close() throws IOException {
        // Flushing pushes buffered output into the underlying Writer without closing it, so the
        // caller still owns that Writer.
        jsonWriter.flush();
    }
}
