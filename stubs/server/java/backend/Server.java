package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The replacement of the app's backend for local runs and tests (stubs/server): an HTTP server on
 * 127.0.0.1 that answers the app's POSTs under the paths of app.adapter.ApiUrls. Each form value comes
 * through the wire cipher (Wire) and each reply goes back through it; the caller's session is the
 * "Authorization: Bearer" token. images/NAME serves an image the server stored (State) or else
 * stubs/server/images/NAME, public_ip the caller's
 * address and the catalogue's [pages] the web pages the app shows (about, terms, ...), all plain.
 * Settings as the app's: system property fennotro.KEY, else KEY in the file
 * fennotro.settings (default src/main/resources/fennotro.properties). Run alone: see README.md.
 */
public final class Server {

    /** One endpoint: the reply text (a bare code or JSON) for a call. */
    interface Endpoint {
        String reply(Call call) throws Exception;
    }

    /** A call: its decrypted form values, its bearer token and that token's session (or null). */
    static final class Call {
        final Map<String, String> params;
        final String token;
        final State.Session session;

        Call(Map<String, String> params, String token, State.Session session) {
            this.params = params;
            this.token = token;
            this.session = session;
        }

        String param(String name) {
            return params.getOrDefault(name, "");
        }

        State.Account account() {
            return session.account;
        }
    }

    final State state;
    private final Path dir;
    private final Wire wire = new Wire(setting("wire_key"));
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final HttpServer http;

    private Server(Path dir, int port) throws IOException {
        this.dir = dir;
        state = new State(new Catalogue(dir.resolve("data/catalogue.txt")));
        new Accounts(state).register(routes);
        new HomeProfile(state).register(routes);
        new Onboarding(state).register(routes);
        new Reports(state).register(routes);
        new SettingsWallet(state).register(routes);
        new Prepaid(state).register(routes);
        new Recharge(state).register(routes);
        new RecentRecharges(state).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0: a free port), with its files in stubs/server. */
    public static Server start(int port) throws IOException {
        String dir = setting("server_dir");
        return new Server(Path.of(dir == null ? "stubs/server" : dir), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Wraps an endpoint for signed-in accounts: unknown token "-11" (session ends), paused "-10" (PIN). */
    static Endpoint signedIn(Endpoint endpoint) {
        return call -> call.session == null ? "-11" : call.session.paused ? "-10" : endpoint.reply(call);
    }

    /** A setting: the system property fennotro.KEY, else KEY in the settings file. */
    static String setting(String key) {
        String value = System.getProperty("fennotro." + key);
        if (value != null) {
            return value;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("fennotro.settings", "src/main/resources/fennotro.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("fennotro.properties is missing", e);
        }
        return properties.getProperty(key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.equals("public_ip")) {
                send(exchange, 200, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("images/") && state.image(path.substring(7)) != null) {
                send(exchange, 200, "image/png", state.image(path.substring(7)));
            } else if (path.startsWith("images/") && Files.isRegularFile(image(path))) {
                send(exchange, 200, "image/png", Files.readAllBytes(image(path)));
            } else if (page(path) != null) {
                send(exchange, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else if (routes.containsKey(path) && exchange.getRequestMethod().equals("POST")) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
                Call call = new Call(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), token, state.session(token));
                send(exchange, 200, "text/plain", wire.encrypt(routes.get(path).reply(call)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    /** The web page the app's web view shows under this path (the catalogue's [pages]), or null. */
    private String page(String path) {
        Map<String, String> row = state.catalogue.row("pages", "name", path);
        return row == null ? null : "<html><head><title>" + row.get("title") + "</title></head><body><h1>"
                + row.get("title") + "</h1><p>" + row.get("text") + "</p></body></html>";
    }

    private Path image(String path) {
        return dir.resolve("images").resolve(Path.of(path.substring(7)).getFileName().toString());
    }

    /** The form's values, each decrypted ("" when it does not decrypt). */
    private Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = wire.decrypt(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), value == null ? "" : value);
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = start(URI.create(setting("base_url")).getPort());
        System.out.println("Replacement server on http://127.0.0.1:" + server.port() + "/");
    }
}
