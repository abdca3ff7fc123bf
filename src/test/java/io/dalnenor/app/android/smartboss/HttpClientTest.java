/*
 * Runs a loopback HTTP server on a free port and drives HttpClient against it. The handler records
 * each request's method and headers in a bounded queue. It answers with whatever status and body
 * the volatile fields hold, and each test sets those before sending; they are volatile because the
 * handler runs on the server's thread. post turns the client's callback into a blocking wait with
 * a timeout. One test checks that an error status body becomes a Failure carrying code, message
 * and params; the other checks that the config fetch is a GET carrying the default header.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.ConfigLoader;
import app.log.HttpClient;
import app.log.HttpResult;
import app.request.RequestBody;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpClient against a loopback server: an error reply and the config GET. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** One request as the loopback server saw it. */
    static final class Seen {
        final String method;
        final Headers headers;

        Seen(String method, Headers headers) {
            this.method = method;
            this.headers = headers;
        }
    }

    private HttpServer server;
    /**
     * Holds up to ten requests; add throws once it is full, so a test that sends more than ten
     * would fail inside the handler.
     */
    private final BlockingQueue<Seen> seen = new ArrayBlockingQueue<>(10);
    private volatile int status = 200;
    private volatile String reply = "{\"ok\":true}";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back later in url; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Reads the request body to the end before replying, so the client finishes sending
            // before the response starts.
            exchange.getRequestBody().readAllBytes();
            seen.add(new Seen(exchange.getRequestMethod(), exchange.getRequestHeaders()));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Passes the exact body length; in this API a length of 0 means chunked encoding, not
            // an empty body.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once without waiting for open exchanges, so each test gets a new server on a
        // new port.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private HttpResult post(String path, RequestBody body) throws Exception {
        BlockingQueue<HttpResult> results = new ArrayBlockingQueue<>(1);
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE
        // explicitly.
        HttpClient.INSTANCE.enqueue(url(path), Collections.singletonMap("X-Test", "yes"), body,
                result -> { results.add(result); return kotlin.Unit.INSTANCE; });
        // Waits up to ten seconds for the callback on the client's thread; a null result means it
        // never came, and the assertion fails.
        HttpResult result = results.poll(10, TimeUnit.SECONDS);
        assertTrue("no result", result != null);
        return result;
    }

    @Test
    public void errorReplyBecomesErrorResult() throws Exception {
        status = 400;
        reply = "{\"code\":4001,\"message\":\"bad shop\",\"params\":{\"shopId\":\"s1\"}}";
        HttpResult result = post("/json", new RequestBody.JsonBody(new JSONObject()));
        // The cast fails with ClassCastException if a 400 reply is reported as anything but a
        // Failure.
        HttpResult.Failure failure = (HttpResult.Failure) result;
        assertEquals(4001, failure.error.code);
        assertEquals("bad shop", failure.error.message);
        assertEquals("s1", failure.error.params.get("shopId"));
    }

    @Test
    public void configGetReturnsParsedJson() throws Exception {
        // Set on the shared client before the fetch, so the server should see X-Default on the
        // GET.
        HttpClient.INSTANCE.addDefaultHeaders(Collections.singletonMap("X-Default", "d"));
        reply = "{\"version\":\"2.0.0\"}";
        JSONObject config = ConfigLoader.fetchRemoteConfig(ConfigLoader.INSTANCE, url("/config.json"));
        // The server's record of the request shows the method and headers actually sent, not what
        // the client was asked to send.
        Seen req = seen.poll(5, TimeUnit.SECONDS);
        assertEquals("GET", req.method);
        assertEquals("d", req.headers.getFirst("X-Default"));
        assertEquals("2.0.0", config.getString("version"));
    }
}
