/*
 * Writes one value of a given class through a JsonEncoderContext.
 */
package unnamed;

import java.io.IOException;

public interface ObjectEncoder {
    void encode(Object value, JsonEncoderContext context) throws IOException;
}
