/*
 * Posted for the audio channel's "release" (kind 6): ends the route selection on the holder's
 * AudioManager and answers null.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Build;

public final class PostedTask implements Runnable {
    public final SharedHolder holder;
    public final int kind;
    public final ChannelResult reply;

    public PostedTask(SharedHolder holder, int kind, ChannelResult reply) {
        this.holder = holder;
        this.kind = kind;
        this.reply = reply;
    }

    @Override
    public void run() {
        AudioManager audioManager = (AudioManager) holder.first;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.clearCommunicationDevice();
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setBluetoothScoOn(false);
        }
        reply.success(null);
    }
}
