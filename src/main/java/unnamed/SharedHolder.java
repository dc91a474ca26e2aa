/*
 * Holds two shared values for a callback (for example an AudioManager and a Handler), and maps
 * audio device types to route names.
 */
package unnamed;

import android.media.AudioDeviceInfo;

public final class SharedHolder {
    public final Object first;
    public final Object second;

    public SharedHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /** The route name of an AudioDeviceInfo type, or null for a type with no route. */
    public static String routeName(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return "earpiece";
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "speaker";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "wired";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
            case AudioDeviceInfo.TYPE_BLE_HEADSET:
                return "bluetooth";
            default:
                return null;
        }
    }
}
