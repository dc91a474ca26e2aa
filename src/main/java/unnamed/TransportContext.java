/*
 * Where events go: a backend name, optional extras and an upload priority.
 */
package unnamed;

public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final PriorityMapping priority;

    public TransportContext(String backendName, byte[] extras, PriorityMapping priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static ValueHolder builder() {
        return new ValueHolder();
    }
}
