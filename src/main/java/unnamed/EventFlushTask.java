/*
 * Runs one step of a batched event flush, chosen by `kind`. Kind 1 logs that a batch succeeded and
 * enqueues a kind-0 task with the same flusher, events, batch number and callback. Kind 0 adds the
 * batch's event count to the flusher's tracker and starts the next batch. For example, batch 2
 * holding 50 events logs "batch 2", then later adds 50 and flushes batch 3. The timestamp argument
 * of the kind-1 constructor is not stored.
 */
package unnamed;

import java.util.List;

public final class EventFlushTask implements Action {
    public final int kind;
    public final EventFlusher flusher;
    public final int batchNumber;
    public final List events;
    public final FlushCallback callback;

    public EventFlushTask(EventFlusher flusher, int batchNumber, long timestamp, List events, FlushCallback callback) {
        // Kind 1 is the success step; the other constructor, with events before the batch count,
        // creates kind 0.
        this.kind = 1;
        this.flusher = flusher;
        this.batchNumber = batchNumber;
        this.events = events;
        this.callback = callback;
    }

    public EventFlushTask(EventFlusher flusher, List events, int batchNumber, FlushCallback callback) {
        this.kind = 0;
        this.flusher = flusher;
        this.events = events;
        this.batchNumber = batchNumber;
        this.callback = callback;
    }

    @Override
    public final Object run() {
        switch (kind) {
            case 0:
                flusher.tracker.add(events.size());
                flusher.flushBatch(batchNumber + 1, callback);
                return Done.INSTANCE;
            default:
                if (LogSettings.level.compareTo(LogLevel.VERBOSE) <= 0) {
                    LogConfig.logger.verbose(LogFormat.prefix(LogLevel.VERBOSE, new StringBuilder("[Purchases] - ")), "New event flush (batch " + batchNumber + "): success.");
                }
                EventFlusher.enqueue(flusher, new EventFlushTask(flusher, events, batchNumber, callback));
                return Done.INSTANCE;
        }
    }
}
