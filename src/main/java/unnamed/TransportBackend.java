/*
 * Settings of the log upload backend: the read timeout and the DataEncoder, which it builds itself
 * so that it knows how to encode a LogRequestBatch.
 */
package unnamed;

public final class TransportBackend {
    public final int readTimeout;
    public final DataEncoder dataEncoder;

    public TransportBackend(int readTimeout) {
        this.readTimeout = readTimeout;
        EncoderConfig config = new EncoderConfig();
        config.objectEncoders.put(LogRequestBatch.class, (value, context) -> {
            context.jsonWriter.name("logRequest");
            context.add(((LogRequestBatch) value).logRequests);
        });
        this.dataEncoder = new DataEncoder(config);
    }
}
