/*
 * An observed event source; its SourceSettings are in `settings`.
 */
package unnamed;

public final class ObservedSource {
    public final Object settings;

    public ObservedSource(Object settings) {
        this.settings = settings;
    }
}
