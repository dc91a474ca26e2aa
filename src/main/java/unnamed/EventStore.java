/*
 * The event store's database: transport contexts, their events, dropped-event counts and the time
 * of the last metrics upload. `clock` is the system clock unless a caller sets another.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class EventStore extends SQLiteOpenHelper {
    public Clock clock = System::currentTimeMillis;

    public EventStore(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (_id INTEGER PRIMARY KEY, events_dropped_count INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {clock.getTime()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}
