/*
 * The action dispatched when a source's events are fetched.
 */
package unnamed;

public final class FetchAction {
    public final ObservedSource source;
    public final int kind;

    public FetchAction(ObservedSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }
}
