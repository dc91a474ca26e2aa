/*
 * Starts the app from MainActivity and sends its channel calls through the engine stand-in, as
 * the Dart side would.
 */
package com.tvoetonebe.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CallAudioController;
import unnamed.ChannelCall;
import unnamed.PlatformChannelHandler;
import unnamed.RecordingReply;

/**
 * Runs under Robolectric, so the activity, its AudioManager, its services and the main looper are
 * simulated in-process; each test gets a fresh activity from startApp and talks to it only through
 * channel calls on activity.engine, except where it reads shadows or the call controller directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    /**
     * The activity's own AudioManager; its shadow is where tests set which communication devices
     * exist and read which one was chosen.
     */
    private AudioManager audioManager;

    @Before
    public void startApp() {
        // setup() drives the activity through create, start and resume, so its channel handlers
        // are registered on activity.engine before the first send.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        audioManager = activity.getSystemService(AudioManager.class);
    }

    /**
     * Prefixes the channel with "com.tvoetonebe.app/", so send("audio", "routes", null) goes to
     * "com.tvoetonebe.app/audio", and returns the RecordingReply so tests can read its value and
     * its success and notImplemented counts.
     */
    private RecordingReply send(String channel, String method, Object arguments) throws Exception {
        RecordingReply reply = new RecordingReply();
        activity.engine.send("com.tvoetonebe.app/" + channel, new ChannelCall(method, arguments), reply);
        // Idling runs anything the handler posted to the main looper; without it a reply given
        // from posted work would not have arrived when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private static AudioDeviceInfo device(int type, String name) {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // The builder sets only the type, so the product name is written by reflection into the
        // field mName of the device's mPort; this is the name routes reports as bluetoothName.
        ReflectionHelpers.setField(ReflectionHelpers.getField(device, "mPort"), "mName", name);
        return device;
    }

    @Test
    public void routesListsEachRouteOnceWithTheFirstBluetoothName() throws Exception {
        // With no devices set, the available list is expected to be empty.
        assertEquals(List.of(), ((Map) send("audio", "routes", null).value).get("available"));
        shadowOf(audioManager).setAvailableCommunicationDevices(List.of(
                device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, "Phone"), device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, "Phone"),
                device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, "Buds"), device(AudioDeviceInfo.TYPE_BLE_HEADSET, "Car")));
        Map routes = (Map) send("audio", "routes", null).value;
        // Two Bluetooth-type devices (SCO and BLE headset) yield one "bluetooth" entry, the name
        // comes from the first of them ("Buds", not "Car"), and current is null because no
        // communication device has been chosen yet.
        assertEquals(List.of("earpiece", "speaker", "bluetooth"), routes.get("available"));
        assertNull(routes.get("current"));
        assertEquals("Buds", routes.get("bluetoothName"));
    }

    @Test
    public void selectAndReleaseTheSpeaker() throws Exception {
        shadowOf(audioManager).setAvailableCommunicationDevices(List.of(
                device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, "Phone"), device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, "Phone")));
        // "wired" is not among the available devices, so select answers false; "speaker" answers
        // true and makes the speaker the communication device.
        assertEquals(false, send("audio", "select", "wired").value);
        assertEquals(true, send("audio", "select", "speaker").value);
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, audioManager.getCommunicationDevice().getType());
        assertEquals("speaker", ((Map) send("audio", "routes", null).value).get("current"));
        // release answers with exactly one success and leaves no communication device set.
        assertEquals(1, send("audio", "release", null).successes);
        assertNull(audioManager.getCommunicationDevice());
    }

    @Test
    public void startRunsTheCallServiceAndStopEndsIt() throws Exception {
        Application app = activity.getApplication();
        Map arguments = Map.of("title", "Alice", "text", "Calling", "hangUp", "End");
        assertEquals(1, send("call", "start", arguments).successes);
        // A second start must not add the mode listener again (AudioManager would refuse it).
        send("call", "start", arguments);
        // The controller is reached as the target of the handler registered for the call channel,
        // so the test can read its active and ended flags.
        CallAudioController controller = (CallAudioController) ((PlatformChannelHandler) activity.engine.handlers.get("com.tvoetonebe.app/call")).target;
        assertTrue(controller.active);

        // start is expected to have started CallService; that intent is replayed into a built
        // service so the foreground notification it posts can be checked.
        Intent started = shadowOf(app).getNextStartedService();
        CallService service = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Alice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Calling", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("End", notification.actions[0].title);
        // Sending the hang-up action's saved intent back as a second start command (startId 2) is
        // expected to make the service stop itself.
        service.onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Going into communication mode and back to normal, then idling so the mode listener runs,
        // is expected to mark the call as ended.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.ended);

        // stop is expected to stop CallService and leave the controller inactive.
        send("call", "stop", null);
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(controller.active);
    }

    @Test
    public void versionCodeAnswersTheManifestsVersionCode() throws Exception {
        assertEquals(7, send("app", "versionCode", null).value);
    }

    @Test
    public void unknownMethodsAreNotImplemented() throws Exception {
        // The channel name is the assertion message, so a failure says which channel did not
        // answer notImplemented exactly once.
        for (String channel : new String[] {"audio", "call", "app"}) {
            assertEquals(channel, 1, send(channel, "unknown", null).notImplemented);
        }
    }
}
