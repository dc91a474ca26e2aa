/*
 * Where written events come from; its SinkConfig, in `config`, names it.
 */
package unnamed;

public final class EventSink {
    public final Object config;

    public EventSink(Object config) {
        this.config = config;
    }
}
