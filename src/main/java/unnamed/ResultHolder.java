/*
 * Holds the ChannelResult that a Boolean result is handed to.
 */
package unnamed;

public final class ResultHolder {
    public final ChannelResult result;

    public ResultHolder(ChannelResult result) {
        this.result = result;
    }
}
