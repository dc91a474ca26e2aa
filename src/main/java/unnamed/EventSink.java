/*
 * Where written events come from; its SinkConfig, in `config`, names it.
 */
package unnamed;

public final class EventSink {
    public final SinkConfig config;

    public EventSink(SinkConfig config) {
        this.config = config;
    }
}
