/*
 * A pending clear of a cached value; finish() lets whoever waits on it (await) go on.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class PendingClear extends CountDownLatch {
    public PendingClear() {
        super(1);
    }

    public void finish() {
        countDown();
    }
}
