/*
 * Three settable values with three uses. As a TransportContext builder: `first` the backend name,
 * `second` the extras, `third` the priority. As a log upload request: `first` the URL, `second`
 * the LogRequestBatch, `third` the API key or null. As the upload scheduler: schedule().
 */
package unnamed;

public class ValueHolder {
    public Object first;
    public Object second;
    public Object third;

    public void setBackendName(String name) {
        first = name;
    }

    public TransportContext build() {
        return new TransportContext((String) first, (byte[]) second, (PriorityMapping) third);
    }

    /**
     * The upload service that a real scheduler hands the context to is not in this project, so
     * this only logs the context and the attempt.
     */
    public void schedule(TransportContext context, int attempt, boolean force) {
        LoggerBase.debug("Scheduler", "Scheduling upload for %s", context.backendName + " (" + context.priority + "), attempt " + attempt);
    }
}
