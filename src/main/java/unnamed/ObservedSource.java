/*
 * An observed event source; its SourceSettings are in `settings`.
 */
package unnamed;

public final class ObservedSource {
    public final SourceSettings settings;

    public ObservedSource(SourceSettings settings) {
        this.settings = settings;
    }
}
