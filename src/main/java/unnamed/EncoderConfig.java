/*
 * What a DataEncoder knows: object and value encoders by class, the fallback for any other class
 * (which fails by default), and whether null map values are left out.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EncoderConfig {
    public final Map<Class<?>, ObjectEncoder> objectEncoders = new HashMap<>();
    public final Map<Class<?>, ObjectEncoder> valueEncoders = new HashMap<>();
    public ObjectEncoder fallbackEncoder = (value, context) -> {
        throw new EncodeFailedException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    };
    public boolean ignoreNullValues;
}
