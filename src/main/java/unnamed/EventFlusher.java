/*
 * Flushes its stored events to the events backend in batches of `batchSize`, on its own executor.
 * `tracker` counts the events flushed so far.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.LongAdder;

public final class EventFlusher {
    public final LongAdder tracker = new LongAdder();
    public final List events;
    public final int batchSize;
    public final EventsBackend backend;
    public final Executor executor = Executors.newSingleThreadExecutor();

    public EventFlusher(List events, int batchSize, EventsBackend backend) {
        this.events = events;
        this.batchSize = batchSize;
        this.backend = backend;
    }

    public static void enqueue(EventFlusher flusher, Action action) {
        flusher.executor.execute(action::run);
    }

    /** Sends batch number `batch`: the next events after those already counted. */
    public void flushBatch(int batch, FlushCallback callback) {
        int from = tracker.intValue();
        if (from >= events.size()) {
            callback.onFlushed();
            return;
        }
        List batchEvents = new ArrayList(events.subList(from, Math.min(from + batchSize, events.size())));
        if (backend.send(batchEvents)) {
            new EventFlushTask(this, batch, System.currentTimeMillis(), batchEvents, callback).run();
        } else {
            callback.onFlushed();
        }
    }
}
