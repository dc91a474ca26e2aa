/*
 * Hosts several unrelated callbacks in one class: the int `type` picks the behaviour and `target`
 * supplies the object to work on. Two methods branch on `type`. `execute` runs event-store
 * database work. `onMethodCall` answers channel calls for audio routing, call-service control or
 * the app version code. The other methods ignore `type` and forward straight to `target`, cast to
 * the type that callback expects. Both fields are set once in the constructor and only read
 * afterwards. The same instance can therefore be handed out through any of its interfaces, and
 * only the matching callback will find a `target` of the right class.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.tvoetonebe.app.CallService;
import com.tvoetonebe.app.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

/**
 * Every callback casts `target` to its own expected class. An instance must be created with a
 * target that matches the interface it is handed to, or the first call fails with a
 * ClassCastException.
 */
public final class PlatformChannelHandler implements SyncWork, EventListCallback, ChannelCallHandler, MessageCallback, FailureListener, ReplyHandler, VideoSink {
    /**
     * Read only by `execute` (16 versus anything else) and by `onMethodCall` (4, 5 or anything
     * else). The other callbacks behave the same whatever its value.
     */
    public final int type;

    /**
     * Untyped on purpose: each callback casts it to the class it needs, and `handleKeyEventReply`
     * even expects another PlatformChannelHandler here.
     */
    public final Object target;

    public PlatformChannelHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        // The cast to the type parameter is erased at runtime, so the original throwable is thrown
        // unchanged. At `throw rethrow(thrown)` the compiler infers T as RuntimeException, which
        // lets `sendRequest` pass checked exceptions through without wrapping them.
        throw (T) exception;
    }

    @Override
    public Object execute() {
        switch (type) {
            // Clears every dropped-event row and stamps the upload time in one transaction. If
            // either statement throws, `setTransactionSuccessful` is skipped, and `endTransaction`
            // in the finally rolls both back.
            case 16 -> {
                EventStore store = ((StoreOwner) target).store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is joined straight into the SQL text instead of being bound
                    // as a parameter.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
            // Any type other than 16 lands here. `target` must be a SharedHolder with the
            // EventStore in `first` and the scheduler in `second`.
            default -> {
                SharedHolder holder = (SharedHolder) target;
                EventStore store = (EventStore) holder.first;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    // The join with `events` together with `distinct` returns each transport
                    // context once, and only if at least one event still refers to it. An empty
                    // events table gives an empty list and schedules nothing.
                    Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        contexts = new ArrayList();
                        while (cursor.moveToNext()) {
                            ValueHolder builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            // Column 2 holds the stored priority as an int, and
                            // `PriorityMapping.fromValue` turns it back into the priority value.
                            builder.third = PriorityMapping.fromValue(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // Extras are stored Base64-encoded. A NULL column stays null instead of
                            // becoming an empty array.
                            builder.second = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                            contexts.add(builder.build());
                        }
                    } finally {
                        cursor.close();
                    }
                    // The read runs inside a transaction, and the contexts are collected fully
                    // before it ends. The cursor is closed in its own finally even if building a
                    // context throws.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Scheduling happens only after `endTransaction`, so the database transaction is
                // no longer open while the scheduler runs. Each context is scheduled with the
                // arguments 1 and false.
                Iterator iterator = contexts.iterator();
                while (iterator.hasNext()) {
                    TransportContext context = (TransportContext) iterator.next();
                    ValueHolder scheduler = (ValueHolder) holder.second;
                    scheduler.schedule(context, 1, false);
                }
            }
        }

        // Both branches produce nothing, so the method always returns null.
        return null;
    }

    @Override
    public void writeEvents(EventObserver view, List events) {
        EventSink sink = (EventSink) this.target;
        String sinkName = sink.config.name;
        // The map is sized from the event count via `sizeOrDefault` and `mapCapacity`, and any
        // result below 16 is raised to 16.
        int capacity = MapUtils.mapCapacity(CollectionUtils.sizeOrDefault(events, 10));
        LinkedHashMap entries = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        Iterator iterator = events.iterator();
        while (iterator.hasNext()) {
            EventRecord record = (EventRecord) iterator.next();
            String id = record.getId();
            // Keys come from each record's id. If two records give equal keys, the later value
            // replaces the earlier one but keeps the first insertion position, so the map can hold
            // fewer entries than the list.
            entries.put(EventKeys.keyOf(id), EventMapper.toEntry(record, EventMapper.sourceOf(sinkName), null, null, null, null));
        }
        // The whole keyed batch goes out in one dispatch, tagged with the sink's configured name
        // as source and the code 12.
        ObserverDispatcher.dispatch(sink, view, entries, null, 12);
    }

    /**
     * Posts one gzip-compressed JSON batch and maps the outcome to a SendResponse. Failure to
     * connect gives 500 and failure to encode or write gives 400. A 301, 302 or 307 gives that
     * code plus the Location URL. Any other non-200 code is returned as is. A 200 carries the wait
     * time from the parsed body. `request.first` is the URL, `second` the batch and `third` an
     * optional API key. Any other throwable, including an IOException from reading the response,
     * escapes through `rethrow`.
     */
    public SendResponse sendRequest(ValueHolder request) throws IOException {
        try {
            TransportBackend backend = (TransportBackend) this.target;
            URL url = (URL) request.first;
            String requestTag = LoggerBase.getTag("CctTransportBackend");
            if (Log.isLoggable(requestTag, Log.INFO)) {
                Log.i(requestTag, String.format("Making request to: %s", url));
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Connecting is capped at 30 000 ms, while the read timeout comes from the backend so
            // callers can tune it.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(backend.readTimeout);
            httpURLConnection.setDoOutput(true);
            // Redirects are not followed automatically. The redirect branch below hands the new
            // location back to the caller instead.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            String apiKey = (String) request.third;
            // The key header is only sent when a key is present, so a null `third` gives an
            // anonymous request.
            if (apiKey != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            // Resources close in reverse order, so the gzip stream finishes and writes its trailer
            // before the connection's stream closes. This must happen before `getResponseCode`
            // sends the request.
            try (OutputStream outputStream = httpURLConnection.getOutputStream();
                 GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                DataEncoder dataEncoder = backend.dataEncoder;
                LogRequestBatch body = (LogRequestBatch) request.second;
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                EncoderConfig config = dataEncoder.config;
                JsonEncoderContext encoder = new JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                encoder.add(body);
                encoder.close();
                // The BufferedWriter is never closed, so this explicit flush is what pushes the
                // buffered JSON text into the gzip stream before the try block closes it.
                encoder.jsonWriter.flush();
            } catch (ConnectException | UnknownHostException e) {
                LoggerBase.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                return new SendResponse(500, null, 0L);
            } catch (EncodeFailedException | IOException e) {
                LoggerBase.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                return new SendResponse(400, null, 0L);
            }
            int responseCode = httpURLConnection.getResponseCode();
            String statusTag = LoggerBase.getTag("CctTransportBackend");
            if (Log.isLoggable(statusTag, Log.INFO)) {
                Log.i(statusTag, String.format("Status Code: %d", responseCode));
            }
            LoggerBase.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
            LoggerBase.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
            // Only 301, 302 and 307 are treated as redirects. Other 3xx codes fall through to the
            // non-200 branch with no URL.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                String headerField = httpURLConnection.getHeaderField("Location");
                return new SendResponse(responseCode, new URL(headerField), 0L);
            }
            // Every non-200 status, such as 404 or 503, is returned with a zero wait time and no
            // body parsing.
            if (responseCode != 200) {
                return new SendResponse(responseCode, null, 0L);
            }
            // The body is gunzipped only when the server labels it gzip. Otherwise the raw stream
            // is parsed. Both streams close when the block exits.
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                // Only the wait-time field of the parsed response is kept, for example a body
                // saying 60 000 ms yields `SendResponse(200, null, 60000)`.
                long waitMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(responseStream))).waitMillis;
                return new SendResponse(responseCode, null, waitMillis);
            }
        } catch (Throwable thrown) {
            // `rethrow` never returns normally; the `throw` keyword only satisfies the compiler's
            // flow analysis.
            throw rethrow(thrown);
        }
    }

    /**
     * Dispatches with the source's configured settings value as payload and a DeleteAction built
     * with 1, under code 4.
     */
    public void deleteEvents(EventObserver view) {
        ObservedSource source = (ObservedSource) this.target;
        ObserverDispatcher.dispatch(source, view, source.settings.value, new DeleteAction(source, 1), 4);
    }

    /**
     * Same dispatch shape as `deleteEvents`, but the payload is the caller's name and the action
     * is a FetchAction.
     */
    public void fetchEvents(EventObserver view, String name) {
        ObservedSource source = (ObservedSource) this.target;
        ObserverDispatcher.dispatch(source, view, name, new FetchAction(source, 1), 4);
    }

    public void onResult(Boolean value) {
        // Passes the Boolean, possibly null, straight to the held result's success callback.
        ResultHolder resultHolder = (ResultHolder) this.target;
        resultHolder.result.success(value);
    }

    @Override
    public void onMessage(Object message) {
        // Pure forwarding: the message is handed to the receiver unchanged.
        Receiver receiver = (Receiver) this.target;
        receiver.receive(message);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        VideoSource videoSource = (VideoSource) this.target;
        VideoSource.b(videoSource, videoFrame);
    }

    @Override
    public void onMethodCall(ChannelCall call, ChannelResult result) throws PackageManager.NameNotFoundException {
        String stringValue = "";
        switch (type) {
            // Audio routing. `holder.first` is the AudioManager and `holder.second` a Handler.
            // Every branch returns, so control never falls through into case 5.
            case 4:
                SharedHolder holder = (SharedHolder) target;
                Handler handler = (Handler) holder.second;
                String method = call.method;
                int hashCode = method.hashCode();
                // The hash comparisons only narrow the choice. Each branch still checks the method
                // name with `equals`, so a colliding hash gets `notImplemented` instead of the
                // wrong action.
                if (hashCode != -906021636) {
                    if (hashCode != -925132982) {
                        if (hashCode != 1090594823 || !method.equals("release")) {
                            result.notImplemented();
                            return;
                        }

                        // Release is handed to the handler's thread together with the reply, so
                        // the answer is sent from that task instead of here.
                        handler.post(new PostedTask(holder, 6, result));
                        return;
                    } else if (!method.equals("routes")) {
                        result.notImplemented();
                        return;
                    } else {
                        // The LinkedHashSet drops duplicate route names and keeps the first-seen
                        // order. For example, two Bluetooth devices yield one `"bluetooth"` entry.
                        LinkedHashSet routes = new LinkedHashSet();
                        List<AudioDeviceInfo> devices;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            devices = ((AudioManager) holder.first).getAvailableCommunicationDevices();
                        } else {
                            // Before API 31 there is no communication-device list, so the output
                            // devices are listed instead.
                            AudioDeviceInfo[] deviceArray = ((AudioManager) holder.first).getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                            devices = ArrayUtils.asList(deviceArray);
                        }
                        String bluetoothName = null;

                        for (AudioDeviceInfo audioDeviceInfo : devices) {
                            String route = SharedHolder.routeName(audioDeviceInfo.getType());
                            // Devices whose type `routeName` does not map are skipped entirely and
                            // never reported.
                            if (route == null) continue;
                            routes.add(route);

                            // Only the first Bluetooth device's product name is kept. It stays
                            // null when no Bluetooth route is present.
                            if (route.equals("bluetooth") && bluetoothName == null) {
                                bluetoothName = audioDeviceInfo.getProductName().toString();
                            }
                        }

                        String currentRoute;
                        // From API 31 the current route is read from the communication device. It
                        // is null when none is set or its type has no route name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            AudioDeviceInfo communicationDevice = ((AudioManager) holder.first).getCommunicationDevice();
                            currentRoute = communicationDevice != null ? SharedHolder.routeName(communicationDevice.getType()) : null;
                        } else if (((AudioManager) holder.first).isSpeakerphoneOn()) {
                            currentRoute = "speaker";
                        } else if (((AudioManager) holder.first).isBluetoothScoOn()) {
                            currentRoute = "bluetooth";
                        } else {
                            // Before API 31 the route is inferred. Speakerphone wins, then
                            // Bluetooth SCO, then "wired" only if a wired route was listed,
                            // otherwise "earpiece". For example, routes {earpiece, speaker} with
                            // speaker and SCO off give "earpiece".
                            currentRoute = "wired";
                            if (!routes.contains("wired")) {
                                currentRoute = "earpiece";
                            }
                        }

                        // The reply always has the keys available, current and bluetoothName. The
                        // last two may be null.
                        NamedValue[] entries = new NamedValue[3];
                        entries[0] = new NamedValue("available", ListUtils.toList(routes));
                        entries[1] = new NamedValue("current", currentRoute);
                        entries[2] = new NamedValue("bluetoothName", bluetoothName);
                        Map response = MapUtils.mapOf(entries);
                        result.success(response);
                        return;
                    }
                } else if (!method.equals("select")) {
                    result.notImplemented();
                    return;
                } else {
                    Object arguments = call.arguments;
                    // A missing or non-string argument becomes null and then stays as the initial
                    // empty string. The posted task therefore always receives a non-null route.
                    if (!(arguments instanceof String)) {
                        arguments = null;
                    }
                    String selected = (String) arguments;
                    if (selected != null) {
                        stringValue = selected;
                    }
                    handler.post(new RouteSelectTask(holder, stringValue, result, 1));
                    return;
                }
            // Call control with a CallAudioController target: "start" launches the call service
            // and marks the call active, "stop" delegates to the controller, and anything else is
            // not implemented.
            case 5:
                CallAudioController controller = (CallAudioController) target;
                String action = call.method;
                if (action.equals("start")) {
                    String title = (String) call.argument("title");
                    // Missing title, text or hangUp arguments default to empty strings, so the
                    // intent extras are never null.
                    if (title == null) {
                        title = "";
                    }
                    String text = (String) call.argument("text");
                    if (text == null) {
                        text = "";
                    }
                    String hangUp = (String) call.argument("hangUp");
                    if (hangUp != null) {
                        stringValue = hangUp;
                    }

                    Context context = controller.context;
                    Intent intent = new Intent(context, CallService.class).putExtra("title", title).putExtra("text", text).putExtra("hangUp", stringValue);
                    try {
                        // API 26 and later need a foreground-service start. Older versions use a
                        // plain `startService`.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ServiceStarter.startForegroundService(context, intent);
                        } else {
                            context.startService(intent);
                        }
                    } catch (Exception e) {
                        Log.w("voice", "call service not started: " + e);
                    }

                    // The mode listener is added only on the change from inactive to active, so
                    // repeated "start" calls never register it twice. Below API 31 no listener is
                    // added.
                    if (!controller.active) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            controller.audioManager.addOnModeChangedListener(controller.executor, (AudioManager.OnModeChangedListener) controller.modeListener.getValue());
                        }
                    }

                    // Reset on every start, so a previously ended call is treated as live again.
                    controller.active = true;
                    controller.ended = false;
                    result.success(null);
                    return;
                } else if (action.equals("stop")) {
                    // The stop logic lives in the controller; this branch only acknowledges with a
                    // null success.
                    controller.stop();
                    result.success(null);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
            // Any other type expects a MainActivity and only answers "versionCode".
            default:
                MainActivity mainActivity = (MainActivity) target;
                if (call.method.equals("versionCode")) {
                    // A NameNotFoundException from the package lookup is not caught here; it
                    // propagates to the caller, as the method signature declares.
                    PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);

                    Integer versionCode;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // The long version code is narrowed to int, which keeps only its low 32
                        // bits.
                        versionCode = (int) packageInfo.getLongVersionCode();
                    } else {
                        versionCode = packageInfo.versionCode;
                    }

                    result.success(versionCode);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // The failure is logged with its message and cause, then the pending clear is finished
        // anyway so it does not stay open.
        PendingClear pendingClear = (PendingClear) this.target;
        LogConfig.logger.error("Tried to clear Block store cached UserID but failed: " + exception.getMessage(), exception);
        pendingClear.finish();
    }

    @Override
    public void handleKeyEventReply(Object reply) {
        // The target is another PlatformChannelHandler, and its own `target` is the key event
        // callback to notify.
        PlatformChannelHandler keyEventChannel = (PlatformChannelHandler) this.target;

        // Defaults to false. A null reply or a reply without a readable "handled" boolean
        // therefore reports the key as unhandled.
        boolean handled = false;
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException exception) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + exception);
            }
        }

        KeyEventCallback event = (KeyEventCallback) keyEventChannel.target;
        // Called exactly once per reply whatever the outcome, so the callback is always released.
        event.onHandled(handled);
    }
}
