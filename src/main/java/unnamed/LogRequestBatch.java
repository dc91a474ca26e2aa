/*
 * The body of one log upload: its log requests, written as {"logRequest": [...]}.
 */
package unnamed;

import java.util.List;

public final class LogRequestBatch {
    public final List logRequests;

    public LogRequestBatch(List logRequests) {
        this.logRequests = logRequests;
    }
}
