/*
 * Answers the method calls that arrive on one channel.
 */
package unnamed;

import android.content.pm.PackageManager;

public interface ChannelCallHandler {
    void onMethodCall(ChannelCall call, ChannelResult result) throws PackageManager.NameNotFoundException;
}
