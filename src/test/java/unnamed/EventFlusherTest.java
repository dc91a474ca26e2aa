/*
 * Batched event flush: EventFlusher with EventFlushTask and the events backend stand-in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventFlusherTest {
    private final EventsBackend backend = new EventsBackend();
    private final CountDownLatch finished = new CountDownLatch(1);
    /**
     * Counts how often the done callback ran; each flush must tell it exactly once.
     */
    private final AtomicInteger told = new AtomicInteger();

    @After
    public void resetLevel() {
        // LogSettings.level is static, so it is reset after each test to keep a VERBOSE or DEBUG
        // setting from leaking into the next.
        LogSettings.level = LogLevel.INFO;
    }

    /**
     * Builds the events 0..eventCount-1 and flushes them in batches of 50 starting at batch 1,
     * then waits up to 10 seconds for the callback so the test also holds if the flush finishes
     * off the test thread.
     */
    private EventFlusher flush(int eventCount) throws InterruptedException {
        List<Integer> events = new ArrayList<>();
        for (int i = 0; i < eventCount; i++) {
            events.add(i);
        }
        EventFlusher flusher = new EventFlusher(events, 50, backend);
        flusher.flushBatch(1, () -> {
            told.incrementAndGet();
            finished.countDown();
        });
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        return flusher;
    }

    private static List<String> successLines() {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogs().forEach(item -> {
            if (item.msg.startsWith("New event flush")) {
                lines.add(item.msg);
            }
        });
        return lines;
    }

    @Test
    public void flushesInBatchesUntilNothingIsLeft() throws Exception {
        LogSettings.level = LogLevel.VERBOSE;
        EventFlusher flusher = flush(120);
        // 120 events in batches of 50 give sizes 50, 50, 20 starting at events 0, 50 and 100, with
        // 120 counted by the tracker and one success line per batch numbered 1 to 3.
        assertEquals(List.of(50, 50, 20), backend.batches.stream().map(List::size).toList());
        assertEquals(List.of(0, 50, 100), backend.batches.stream().map(batch -> batch.get(0)).toList());
        assertEquals(120L, flusher.tracker.sum());
        assertEquals(List.of("New event flush (batch 1): success.", "New event flush (batch 2): success.",
                "New event flush (batch 3): success."), successLines());
        assertEquals(1, told.get());
    }

    @Test
    public void successLinesShowOnlyAtVerbose() throws Exception {
        // At DEBUG the success lines are not logged, yet the single batch is still sent.
        LogSettings.level = LogLevel.DEBUG;
        flush(1);
        assertEquals(Collections.emptyList(), successLines());
        assertEquals(1, backend.batches.size());
    }

    @Test
    public void noEventsTellsTheCallbackAtOnce() throws Exception {
        // With no events the callback is expected once, at once, and nothing is sent.
        flush(0);
        assertEquals(1, told.get());
        assertTrue(backend.batches.isEmpty());
    }
}
