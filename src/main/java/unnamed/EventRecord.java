/*
 * One stored event record, known by its id.
 */
package unnamed;

public final class EventRecord {
    private final String id;

    public EventRecord(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
