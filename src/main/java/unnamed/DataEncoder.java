/*
 * Encodes values to JSON as its EncoderConfig, in `config`, says.
 */
package unnamed;

public final class DataEncoder {
    public final Object config;

    public DataEncoder(Object config) {
        this.config = config;
    }
}
