/*
 * Holds the ChannelReply that a Boolean result is handed to.
 */
package unnamed;

public final class ResultHolder {
    public final ChannelReply result;

    public ResultHolder(ChannelReply result) {
        this.result = result;
    }
}
