/*
 * PlatformChannelHandler.sendRequest against a local HTTP server on 127.0.0.1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendRequestTest {
    private HttpServer server;
    private URL url;
    private Headers received;
    private String receivedBody;
    private int status = 200;
    private Map<String, String> replyHeaders = Map.of();
    /**
     * The default reply gives nextRequestWaitMillis as a string, "60000", which is expected to be
     * read as 60000.
     */
    private byte[] replyBody = "{\"nextRequestWaitMillis\":\"60000\"}".getBytes(StandardCharsets.UTF_8);
    private long delayMillis;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the URL is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            // The handler un-gzips the request body, so a request sent without gzip fails here.
            receivedBody = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
            try {
                // delayMillis is 0 unless a test raises it past the read timeout.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            replyHeaders.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
            exchange.sendResponseHeaders(status, replyBody.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(replyBody);
            }
        });
        server.start();
        url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Fills a ValueHolder as a log upload request: the URL, a batch of one log request and the API
     * key or null, and gives the backend the read timeout.
     */
    private SendResponse send(URL target, Object logRequest, String apiKey, int readTimeout) throws Exception {
        ValueHolder request = new ValueHolder();
        request.first = target;
        request.second = new LogRequestBatch(List.of(logRequest));
        request.third = apiKey;
        return new PlatformChannelHandler(0, new TransportBackend(readTimeout)).sendRequest(request);
    }

    @Test
    public void postsTheGzippedBatchAndReadsTheWaitTime() throws Exception {
        // Expects the batch encoded as {"logRequest":[...]} through the backend's encoder, sent
        // gzipped as JSON with the key in the API key header.
        SendResponse response = send(url, Map.of("source", "app"), "key-1", 5000);
        assertEquals(200, response.code);
        assertNull(response.redirectUrl);
        assertEquals(60000L, response.waitMillis);
        assertEquals("{\"logRequest\":[{\"source\":\"app\"}]}", receivedBody);
        assertEquals("gzip", received.getFirst("Content-Encoding"));
        assertEquals("application/json", received.getFirst("Content-Type"));
        assertEquals("key-1", received.getFirst("X-Goog-Api-Key"));

        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write("{\"other\":[1],\"nextRequestWaitMillis\":250}".getBytes(StandardCharsets.UTF_8));
        }
        // A gzipped reply marked with Content-Encoding gzip, holding a numeric 250 among other
        // fields, must yield 250; a null key leaves the header out.
        replyBody = gzipped.toByteArray();
        replyHeaders = Map.of("Content-Encoding", "gzip");
        assertEquals(250L, send(url, "event", null, 5000).waitMillis);
        assertNull(received.getFirst("X-Goog-Api-Key"));
    }

    @Test
    public void redirectsAndErrorCodesComeBackWithoutWaiting() throws Exception {
        // A 302 with a Location is expected to come back as its code and the parsed redirect URL,
        // and a 404 with neither; both wait 0.
        status = 302;
        replyHeaders = Map.of("Location", "http://127.0.0.1:1/moved");
        SendResponse redirect = send(url, "event", null, 5000);
        assertEquals(302, redirect.code);
        assertEquals(new URL("http://127.0.0.1:1/moved"), redirect.redirectUrl);
        assertEquals(0L, redirect.waitMillis);

        status = 404;
        replyHeaders = Map.of();
        SendResponse missing = send(url, "event", null, 5000);
        assertEquals(404, missing.code);
        assertNull(missing.redirectUrl);
        assertEquals(0L, missing.waitMillis);

        // A 200 without the field waits 0.
        status = 200;
        replyBody = "{}".getBytes(StandardCharsets.UTF_8);
        assertEquals(0L, send(url, "event", null, 5000).waitMillis);
    }

    @Test
    public void failuresToConnectEncodeOrReadInTime() throws Exception {
        // Binding a socket and closing it at once leaves a port with nothing listening, so
        // connecting there fails, and that is expected as code 500 rather than an exception.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(500, send(new URL("http://127.0.0.1:" + closedPort + "/log"), "event", null, 5000).code);
        // A plain Object has no encoder, so encoding the batch fails, and that is expected as code
        // 400.
        assertEquals(400, send(url, new Object(), null, 5000).code);

        // A 1500 ms reply against a 200 ms read timeout must throw SocketTimeoutException rather
        // than come back as a code.
        delayMillis = 1500;
        assertThrows(SocketTimeoutException.class, () -> send(url, "event", null, 200));
    }
}
