/*
 * Where the answer to a channel call goes; handlers answer through it as a ChannelReply.
 */
package unnamed;

public interface ChannelResult {
}
