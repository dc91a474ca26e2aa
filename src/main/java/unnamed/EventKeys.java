/*
 * The map key of an event record: its id.
 */
package unnamed;

public final class EventKeys {
    private EventKeys() {
    }

    public static String keyOf(String id) {
        return id;
    }
}
