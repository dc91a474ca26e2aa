/*
 * Receives a list of event records to hand to an observer.
 */
package unnamed;

import java.util.List;

public interface EventListCallback {
    void writeEvents(EventObserver view, List events);
}
