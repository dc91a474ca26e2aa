/*
 * Posted for the audio channel's "select": makes the named route the call's audio route on the
 * holder's AudioManager and answers whether it was applied.
 */
package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

public final class RouteSelectTask implements Runnable {
    public final SharedHolder holder;
    public final String route;
    public final ChannelResult reply;
    public final int kind;

    public RouteSelectTask(SharedHolder holder, String route, ChannelResult reply, int kind) {
        this.holder = holder;
        this.route = route;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        AudioManager audioManager = (AudioManager) holder.first;
        boolean applied = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The first available communication device of that route is chosen.
            for (AudioDeviceInfo device : audioManager.getAvailableCommunicationDevices()) {
                if (route.equals(SharedHolder.routeName(device.getType()))) {
                    applied = audioManager.setCommunicationDevice(device);
                    break;
                }
            }
        } else {
            audioManager.setSpeakerphoneOn(route.equals("speaker"));
            audioManager.setBluetoothScoOn(route.equals("bluetooth"));
            applied = true;
        }
        reply.success(applied);
    }
}
