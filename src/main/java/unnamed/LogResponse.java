/*
 * The backend's reply to a log upload; only its wait time ("nextRequestWaitMillis", a number or a
 * numeric string, 0 when absent) is kept.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class LogResponse {
    public final long waitMillis;

    public LogResponse(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    public static LogResponse parse(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        long waitMillis = 0;
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                // nextLong also reads a numeric string.
                waitMillis = json.nextLong();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return new LogResponse(waitMillis);
    }
}
