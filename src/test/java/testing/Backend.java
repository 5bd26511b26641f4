package testing;

import app.adapter.ApiUrls;
import backend.Server;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;

/** Runs the replacement server (stubs/server) once per test JVM, on the port of the app's base_url setting. */
public final class Backend {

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
}
