/*
 * Checks how ApiRequest handles the server's reply, using a local HTTP server in place of the real
 * backend. The constructor starts the server, and each test sets the reply text it should send.
 * post() then sends one request and runs the main looper until the request finishes. The tests
 * look at what the listener received in got and at what the server saw in seen.
 */
package androidx.appcompat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.adapter.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplyGateTest {

    private final HttpServer server;
    private String reply;
    /**
     * Holds the Authorization header and the raw request body, joined by a space, so a test can
     * check the token and the form encoding in one comparison.
     */
    private String seen;
    /**
     * Stays null until the listener runs, which lets sessionEndCodeNeverReachesListener show that
     * the listener was never called.
     */
    private String[] got;

    public ReplyGateTest() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Runs on the server's own thread, so the fields are written while the test thread is
            // polling the looper.
            seen = exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * Stops the server with no delay so the next test's constructor can bind a new port.
     */
    @After
    public void stop() {
        server.stop(0);
    }

    /** Posts through ApiRequest and runs the main looper until the gate has ended the progress dialog. */
    private void post(String replyText) throws Exception {
        reply = replyText;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        // The space in the value shows that the form is URL-encoded: it reaches the server as a
        // plus, as in mobile=98+76&.
        params.put("mobile", "98 76");
        ApiRequest request = new ApiRequest(activity, activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/", params,
                (response, error) -> got = new String[] {response, String.valueOf(error)}, true);
        request.send();
        // Polls at most 500 times, 10 ms apart (about 5 seconds). Each idle() runs whatever the
        // request has posted to the main thread; the loop stops once progress has been set back to
        // null.
        for (int i = 0; i < 500 && request.progress != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(request.progress);
    }

    @Test
    public void encryptedReplyReachesListenerDecryptedWithTheTokenSent() throws Exception {
        AppUtils.token = "t1";
        post(AppUtils.encode("{\"balance\":\"5\"}"));
        assertEquals("{\"balance\":\"5\"}", got[0]);
        assertEquals("false", got[1]);
        // The trailing ampersand shows that every pair is written with an ampersand after it, even
        // the last one.
        assertEquals("Bearer t1 mobile=98+76&", seen);
    }

    @Test
    public void undecryptableReplyGivesError() throws Exception {
        // "not a token" cannot be decrypted, so the listener gets an empty response with error set
        // to true.
        post("not a token");
        assertEquals("", got[0]);
        assertEquals("true", got[1]);
    }

    @Test
    public void sessionEndCodeNeverReachesListener() throws Exception {
        // The reply decrypts to -5, and the gate handles it itself without calling the listener,
        // so got stays null.
        post(AppUtils.encode("-5"));
        assertNull(got);
    }
}
