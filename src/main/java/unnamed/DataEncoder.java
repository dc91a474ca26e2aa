/*
 * Encodes values to JSON as its EncoderConfig, in `config`, says.
 */
package unnamed;

public final class DataEncoder {
    public final EncoderConfig config;

    public DataEncoder(EncoderConfig config) {
        this.config = config;
    }
}
