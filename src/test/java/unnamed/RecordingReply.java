/*
 * Test helper: a ChannelResult that keeps what it was answered and how often.
 */
package unnamed;

public final class RecordingReply implements ChannelResult {
    public Object value;
    public int successes;
    public int notImplemented;

    @Override
    public void success(Object value) {
        this.value = value;
        successes++;
    }

    @Override
    public void notImplemented() {
        notImplemented++;
    }
}
