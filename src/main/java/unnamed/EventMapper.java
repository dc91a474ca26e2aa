/*
 * Turns event records into the entries that an observer receives.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class EventMapper {
    private EventMapper() {
    }

    /** The source value of a sink: its name. */
    public static Object sourceOf(String name) {
        return name;
    }

    /** One record's entry: the record, its source, then four optional values (each may be null). */
    public static List toEntry(EventRecord record, Object source, Object first, Object second, Object third, Object fourth) {
        return Arrays.asList(record, source, first, second, third, fourth);
    }
}
