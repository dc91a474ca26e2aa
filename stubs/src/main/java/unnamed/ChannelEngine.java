/*
 * Stand-in for the part of the Flutter engine that carries method channels between the Dart code
 * and the native side (the Dart code is not in this project). Native code registers one handler
 * per channel name; send() delivers a call on a named channel as the Dart side would.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public final class ChannelEngine {
    public final Map<String, ChannelCallHandler> handlers = new HashMap<>();

    public void register(String channel, ChannelCallHandler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, ChannelCall call, ChannelResult reply) throws PackageManager.NameNotFoundException {
        ChannelCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }
}
