/*
 * PlatformChannelHandler's forwarding callbacks, each built with the target it expects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;

/**
 * Each test builds a PlatformChannelHandler from an int and a target object, and the type of that
 * target decides which callback the test can drive.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    private final List<Object[]> dispatched = new ArrayList<>();
    /**
     * Records each dispatch as {payload, action, code}, so tests read index 0, 1 and 2.
     */
    private final EventObserver observer = (payload, action, code) -> dispatched.add(new Object[] {payload, action, code});

    @Test
    public void writeEventsDispatchesOneMapKeyedById() {
        EventRecord a = new EventRecord("a");
        EventRecord b = new EventRecord("b");
        EventRecord laterA = new EventRecord("a");
        new PlatformChannelHandler(0, new EventSink(new SinkConfig("sink"))).writeEvents(observer, List.of(a, b, laterA));
        assertEquals(1, dispatched.size());
        Map entries = (Map) dispatched.get(0)[0];
        assertEquals(List.of("a", "b"), new ArrayList<>(entries.keySet()));
        // Each map value is expected as a six-element list: the record, the sink's configured
        // name, then four nulls; the dispatch has no action and code 12.
        assertEquals(Arrays.asList(laterA, "sink", null, null, null, null), entries.get("a"));
        assertEquals(Arrays.asList(b, "sink", null, null, null, null), entries.get("b"));
        assertNull(dispatched.get(0)[1]);
        assertEquals(12, dispatched.get(0)[2]);
    }

    @Test
    public void deleteAndFetchDispatchTheirActions() {
        ObservedSource source = new ObservedSource(new SourceSettings("configured"));
        PlatformChannelHandler handler = new PlatformChannelHandler(0, source);
        handler.deleteEvents(observer);
        handler.fetchEvents(observer, "wanted");
        assertEquals("configured", dispatched.get(0)[0]);
        assertSame(source, ((DeleteAction) dispatched.get(0)[1]).source);
        assertEquals("wanted", dispatched.get(1)[0]);
        assertSame(source, ((FetchAction) dispatched.get(1)[1]).source);
        assertEquals(4, dispatched.get(0)[2]);
        assertEquals(4, dispatched.get(1)[2]);
    }

    @Test
    public void resultsMessagesAndFramesAreHandedOn() {
        RecordingReply reply = new RecordingReply();
        PlatformChannelHandler results = new PlatformChannelHandler(0, new ResultHolder(reply));
        List<Object> values = new ArrayList<>();
        // true, false and null must each reach the reply unchanged; null is not turned into false.
        for (Boolean value : new Boolean[] {true, false, null}) {
            results.onResult(value);
            values.add(reply.value);
        }
        assertEquals(Arrays.asList(true, false, null), values);

        Object message = new Object();
        List<Object> received = new ArrayList<>();
        // The Receiver cast picks the target type for the method reference, which forwards each
        // message into the list.
        new PlatformChannelHandler(0, (Receiver) received::add).onMessage(message);
        assertEquals(List.of(message), received);

        VideoSource source = new VideoSource();
        VideoFrame frame = new VideoFrame();
        // onFrame is expected to hand the frame on to the VideoSource, which keeps it as
        // lastFrame.
        new PlatformChannelHandler(0, source).onFrame(frame);
        assertSame(frame, source.lastFrame);
    }

    @Test
    public void aFailedClearIsLoggedAndFinished() {
        // A failed clear is expected to count the latch down to zero and log a fixed text ending
        // in the exception's message, together with the exception itself.
        PendingClear pendingClear = new PendingClear();
        Exception failure = new IllegalStateException("store offline");
        new PlatformChannelHandler(0, pendingClear).onFailure(failure);
        assertEquals(0, pendingClear.getCount());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.throwable == failure
                && item.msg.equals("Tried to clear Block store cached UserID but failed: store offline")));
    }

    @Test
    public void keyEventRepliesTellTheCallbackOnce() throws Exception {
        List<Boolean> handled = new ArrayList<>();
        // The outer handler's target is another handler whose target is the KeyEventCallback; each
        // reply is expected to reach the callback once: handled true gives true, handled false, a
        // null reply and a reply without the field all give false.
        PlatformChannelHandler replies = new PlatformChannelHandler(0, new PlatformChannelHandler(0, (KeyEventCallback) handled::add));
        replies.handleKeyEventReply(new JSONObject("{\"handled\":true}"));
        replies.handleKeyEventReply(new JSONObject("{\"handled\":false}"));
        replies.handleKeyEventReply(null);
        replies.handleKeyEventReply(new JSONObject("{}"));
        assertEquals(List.of(true, false, false, false), handled);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.tag.equals("KeyEventChannel")));
    }

    @Test
    public void serializerProviderHandsOutOneSerializer() {
        SerializerProvider provider = new SerializerProvider();
        // Every provider is expected to hand out the one shared DefaultSerializer.INSTANCE.
        assertSame(DefaultSerializer.INSTANCE, provider.serializer());
        assertSame(provider.serializer(), new SerializerProvider().serializer());
    }
}
