/*
 * The configuration of an EventSink: its name.
 */
package unnamed;

public final class SinkConfig {
    public final String name;

    public SinkConfig(String name) {
        this.name = name;
    }
}
