/*
 * The action dispatched when a source's events are deleted.
 */
package unnamed;

public final class DeleteAction {
    public final ObservedSource source;
    public final int kind;

    public DeleteAction(ObservedSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }
}
