/*
 * The settings of an ObservedSource: its configured value.
 */
package unnamed;

public final class SourceSettings {
    public final Object value;

    public SourceSettings(Object value) {
        this.value = value;
    }
}
