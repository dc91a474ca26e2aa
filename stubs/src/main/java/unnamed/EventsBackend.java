/*
 * Stand-in for the events backend, a server that this project does not hold: it receives each
 * batch, keeps it in `batches` and accepts it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventsBackend {
    public final List<List> batches = new ArrayList<>();

    public synchronized boolean send(List batch) {
        batches.add(batch);
        return true;
    }
}
