/*
 * One method call arriving on a channel: the method name and its arguments.
 */
package unnamed;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under `key` when the arguments are a Map, else null. */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
