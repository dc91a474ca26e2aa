/*
 * State of the call that the call channel controls: whether it is active or has ended, the audio
 * mode listener that notices its end, and stop().
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tvoetonebe.app.CallService;

import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CallAudioController {
    public final Context context;
    public final AudioManager audioManager;
    public final Executor executor;
    public boolean active;
    public boolean ended;

    /** Made on first use: marks the call ended when the mode goes back to normal while active. */
    public final Lazy modeListener = LazyKt.lazy(() -> (AudioManager.OnModeChangedListener) mode -> {
        if (mode == AudioManager.MODE_NORMAL && active) {
            ended = true;
        }
    });

    public CallAudioController(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.executor = new Handler(Looper.getMainLooper())::post;
    }

    public void stop() {
        context.stopService(new Intent(context, CallService.class));
        // The listener was added when the call became active on API 31 or later.
        if (active && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.removeOnModeChangedListener((AudioManager.OnModeChangedListener) modeListener.getValue());
        }
        active = false;
    }
}
