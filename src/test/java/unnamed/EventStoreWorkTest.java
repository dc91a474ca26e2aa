/*
 * The event store's work through PlatformChannelHandler.execute, on a real database file.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses a real SQLite file, "events.db", in the test application; the store's clock is fixed at
 * 1234567 so the upload time it writes can be compared exactly.
 */
@RunWith(RobolectricTestRunner.class)
public class EventStoreWorkTest {
    private EventStore store;
    private SQLiteDatabase database;
    private final List<TransportContext> scheduled = new ArrayList<>();
    /**
     * Replaces schedule so each call is checked for attempt 1 and no force, then recorded instead
     * of logged.
     */
    private final ValueHolder scheduler = new ValueHolder() {
        @Override
        public void schedule(TransportContext context, int attempt, boolean force) {
            assertEquals(1, attempt);
            assertEquals(false, force);
            scheduled.add(context);
        }
    };

    @Before
    public void openStore() {
        store = new EventStore(RuntimeEnvironment.getApplication(), "events.db");
        store.clock = () -> 1234567L;
        // A direct handle on the store's database lets tests insert rows and drop tables
        // underneath the work.
        database = store.getDatabase();
    }

    @After
    public void closeStore() {
        store.close();
    }

    @Test
    public void clearsDroppedEventsAndStampsTheUploadTime() {
        database.execSQL("INSERT INTO log_event_dropped (events_dropped_count) VALUES (1), (2), (3)");
        // The int 16 with a StoreOwner is expected to empty log_event_dropped and write the
        // clock's value into last_metrics_upload_ms.
        new PlatformChannelHandler(16, new StoreOwner(store)).execute();
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "log_event_dropped"));
        assertEquals(1234567L, DatabaseUtils.longForQuery(database, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));
    }

    @Test
    public void aFailedUpdateRollsTheDeleteBack() {
        database.execSQL("INSERT INTO log_event_dropped (events_dropped_count) VALUES (1), (2), (3)");
        // With the state table gone the update fails; the SQLiteException must escape and all
        // three dropped rows must remain, so the delete and the update are expected to commit or
        // roll back together.
        database.execSQL("DROP TABLE global_log_event_state");
        assertThrows(SQLiteException.class, () -> new PlatformChannelHandler(16, new StoreOwner(store)).execute());
        assertEquals(3, DatabaseUtils.queryNumEntries(database, "log_event_dropped"));
    }

    @Test
    public void schedulesOnlyContextsThatStillHaveEvents() {
        // On an empty store nothing is scheduled.
        new PlatformChannelHandler(0, new SharedHolder(store, scheduler)).execute();
        assertEquals(0, scheduled.size());

        // Extras are stored as Base64 text (flags 0) and expected back as the bytes 1, 2, 3; a
        // NULL column gives null extras.
        String extras = Base64.encodeToString(new byte[] {1, 2, 3}, 0);
        // Context C has no events, so only A (two events) and B (one) are expected, with stored
        // priority 2 read as HIGHEST and 1 as VERY_LOW.
        database.execSQL("INSERT INTO transport_contexts VALUES (1, 'A', 2, ?), (2, 'B', 1, NULL), (3, 'C', 0, NULL)", new Object[] {extras});
        database.execSQL("INSERT INTO events (context_id) VALUES (1), (1), (2)");
        new PlatformChannelHandler(0, new SharedHolder(store, scheduler)).execute();
        // Sorting by backend name makes the checks independent of scheduling order.
        scheduled.sort((a, b) -> a.backendName.compareTo(b.backendName));
        assertEquals(2, scheduled.size());
        assertEquals("A", scheduled.get(0).backendName);
        assertEquals(PriorityMapping.HIGHEST, scheduled.get(0).priority);
        assertArrayEquals(new byte[] {1, 2, 3}, scheduled.get(0).extras);
        assertEquals("B", scheduled.get(1).backendName);
        assertEquals(PriorityMapping.VERY_LOW, scheduled.get(1).priority);
        assertNull(scheduled.get(1).extras);
    }

    @Test
    public void aStoredPriorityWithNoMeaningFails() {
        // A stored priority of 3 has no mapping and must throw rather than fall back to a default.
        assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(3));
    }
}
