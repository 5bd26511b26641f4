package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import backend.Server;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;

/** Runs the replacement server (stubs/server) once per test JVM, on the port of the app's base_url setting. */
public final class Backend {

    public static final String MOBILE = "9876543210";
    public static final String PASSWORD = "Retail@123";
    public static final String PIN = "1234";

    private static Server server;

    private Backend() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            try {
                server = Server.start(URI.create(ApiUrls.BASE).getPort());
            } catch (BindException runningInAnotherSandbox) {
                // Robolectric loads this class once per sandbox; the first copy's server answers for all
            }
        }
    }

    /** Starts the server and signs the catalogue's retailer in as LoginActivity does: AppUtils.userId and token. */
    public static void signIn() throws Exception {
        signIn(MOBILE, PASSWORD);
    }

    /** Signs this account in instead, the same way; signIn() restores the catalogue's retailer. */
    public static void signIn(String mobile, String password) throws Exception {
        start();
        JSONObject reply = new JSONObject(post("login", form("mobile_number", mobile, "password", password)));
        AppUtils.userId = reply.getString("customer_id");
        AppUtils.token = reply.getString("token");
    }

    /** Posts a form (values already through the wire cipher) with the session's token; gives the decrypted reply. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(ApiUrls.BASE + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        if (AppUtils.token != null) {
            http.setRequestProperty("Authorization", "Bearer " + AppUtils.token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return AppUtils.decrypt(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** One form value as the app sends it: through the wire cipher, URL-encoded. */
    public static String wire(String value) {
        return URLEncoder.encode(AppUtils.encode(value), StandardCharsets.UTF_8);
    }

    /** A form of alternating names and values, each value through wire(). */
    public static String form(String... namesAndValues) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            out.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=').append(wire(namesAndValues[i + 1]));
        }
        return out.toString();
    }

    /** Runs the main looper until the condition holds (server replies come in on Volley's threads), up to 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
