/*
 * The outcome of one log upload: the HTTP status, the redirect URL or null, and how long to wait
 * before the next upload.
 */
package unnamed;

import java.net.URL;

public final class SendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long waitMillis;

    public SendResponse(int code, URL redirectUrl, long waitMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.waitMillis = waitMillis;
    }
}
