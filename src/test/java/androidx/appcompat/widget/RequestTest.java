/*
 * Runs ApiRequest against the test backend from testing.Backend through a single sequence: a
 * successful call, a wrong PIN, the right PIN, an unknown endpoint and a closed port. Each call
 * goes through post(), which clears got and waits until the listener has filled it. The token from
 * the successful PIN check is stored in AppUtils.token before the later calls are made.
 */
package androidx.appcompat.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;

import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Backend;

/** The request path every screen takes: ApiRequest posts its encoded form with the session token to the server. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private String[] got;

    private ApiRequest post(String url, String pin) throws Exception {
        // Cleared on each call, because the await below waits for got to become non-null and would
        // otherwise return at once with the previous call's result.
        got = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("pin", AppUtils.encode(pin));
        ApiRequest request = new ApiRequest(activity, activity, url, params, (response, error) -> got = new String[] {response, String.valueOf(error)}, true);
        request.send();
        Backend.await(() -> got != null);
        return request;
    }

    @Test
    public void encodedFormReachesTheServerAndFailedCallsGiveAnError() throws Exception {
        Backend.signIn();
        // Gets the expected balance by posting to the backend directly, so the assertion below
        // does not depend on a fixed number.
        String balance = new JSONObject(Backend.post("wallet_balance", "")).getString("balance");

        assertNull(post(ApiUrls.WALLET_BALANCE, "").progress);
        assertEquals("false", got[1]);
        assertEquals(balance, new JSONObject(got[0]).getString("balance"));

        post(ApiUrls.CHECK_PIN, "9999");
        // A wrong PIN gives the bare reply 2 with no error, which tells the screen that the check
        // failed.
        assertArrayEquals(new String[] {"2", "false"}, got);
        post(ApiUrls.CHECK_PIN, Backend.PIN);
        JSONObject reply = new JSONObject(got[0]);
        assertEquals("1", reply.getString("status"));
        // Later calls send this token, so everything after this line runs as the checked-in
        // session.
        AppUtils.token = reply.getString("token");

        assertNull(post(ApiUrls.BASE + "no_such_endpoint", Backend.PIN).progress);
        assertArrayEquals(new String[] {"", "true"}, got);
        int closed;
        // Opens a socket on a free port and closes it straight away, leaving a port that nothing
        // listens on. A call to it fails to connect and must still give an empty response with
        // error true.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertNull(post("http://127.0.0.1:" + closed + "/wallet_balance", Backend.PIN).progress);
        assertArrayEquals(new String[] {"", "true"}, got);
    }
}
