// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (the Retrofit interfaces and the *WS classes), not from the real service.
package co.uk.jalribex.android.qlango.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side: start/stop, routing (case-insensitive, optional trailing slash), the
 * {statusCode, version, result} envelope, {errorMessage} errors and bearer-token auth.
 * The endpoints themselves are in AccountApi, ConfigApi, CourseApi, LessonApi and GameApi.
 */
public final class QServer {

    public static final int DEFAULT_PORT = 8085;
    /** Plain-text body of a 401, compared verbatim by VersionWS/VersionTokenWS. */
    public static final String DENIED = "Authorization has been denied for this request.";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One endpoint. Returns the envelope's result, or a {@link Raw} to send without envelope. */
    interface Handler {
        Object handle(Req req) throws ApiError;
    }

    /** A body sent as it is, without the envelope (POST Token). */
    static final class Raw {
        final Object body;
        Raw(Object body) { this.body = body; }
    }

    /** A non-2xx answer. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String body;
        final String contentType;

        ApiError(int status, String body, String contentType) {
            super(body);
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        /** {"errorMessage":"…"}, the form every *WS parses. */
        static ApiError message(int status, String message) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("errorMessage", message);
            return new ApiError(status, GSON.toJson(m), "application/json; charset=utf-8");
        }

        /** The token endpoints' form: {"error":"…","error_description":"…"}. */
        static ApiError oauth(int status, String error, String description) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("error", error);
            m.put("error_description", description);
            return new ApiError(status, GSON.toJson(m), "application/json; charset=utf-8");
        }

        static ApiError denied() {
            return new ApiError(401, DENIED, "text/plain; charset=utf-8");
        }
    }

    /** One request: query, body, and the signed-in user when the route needs auth. */
    static final class Req {
        final Map<String, String> query;
        final String body;
        final String authorization;
        Store.User user;

        Req(Map<String, String> query, String body, String authorization) {
            this.query = query;
            this.body = body;
            this.authorization = authorization;
        }

        /** A query parameter, name matched case-insensitively as ASP.NET binds it. */
        String q(String name) {
            return query.get(name);
        }

        /** Fields of a form-encoded body (@FormUrlEncoded/@Field), names case-insensitive. */
        Map<String, String> form() {
            return parsePairs(body);
        }

        /** Fields of a JSON object body (@Body), names case-insensitive. */
        Map<String, JsonElement> json() throws ApiError {
            JsonElement e;
            try {
                e = JsonParser.parseString(body == null ? "" : body);
            } catch (RuntimeException ex) {
                throw ApiError.message(400, "The request is invalid.");
            }
            if (!e.isJsonObject()) throw ApiError.message(400, "The request is invalid.");
            Map<String, JsonElement> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, JsonElement> f : ((JsonObject) e).entrySet()) m.put(f.getKey(), f.getValue());
            return m;
        }

        static String str(Map<String, JsonElement> m, String name) {
            JsonElement e = m.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private static final class Route {
        final String method;
        final String path;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final Catalogue catalogue;
    private final Store store;

    private QServer(int port, Catalogue catalogue) throws IOException {
        this.catalogue = catalogue;
        this.store = new Store(catalogue);
        AccountApi.register(this);
        ConfigApi.register(this);
        CourseApi.register(this);
        LessonApi.register(this);
        GameApi.register(this);
        StoreApi.register(this);
        ReportApi.register(this);
        WallOfFameApi.register(this);
        IdentityCardApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "qserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server with fresh state on 127.0.0.1:port, data from {@link Catalogue#dataDir()}. */
    public static QServer start(int port) {
        try {
            QServer s = new QServer(port, Catalogue.load(Catalogue.dataDir()));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("QServer could not start on port " + port + ": " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The in-memory state, for tests that check what a job left behind. */
    public Store store() {
        return store;
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, normalise(path), auth, handler));
    }

    private static String normalise(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = normalise(ex.getRequestURI().getPath());
            Route found = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                if (r.path.equals(path)) {
                    pathKnown = true;
                    if (r.method.equals(method)) { found = r; break; }
                }
            }
            if (found == null) {
                ApiError e = pathKnown
                        ? ApiError.message(405, "The requested resource does not support http method '" + method + "'.")
                        : ApiError.message(404, "No HTTP resource was found that matches the request URI '" + ex.getRequestURI() + "'.");
                send(ex, e.status, e.body, e.contentType);
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            Req req = new Req(parsePairs(ex.getRequestURI().getRawQuery()),
                    new String(raw, StandardCharsets.UTF_8),
                    ex.getRequestHeaders().getFirst("Authorization"));
            try {
                if (found.auth) {
                    req.user = authenticate(req.authorization);
                } else if (req.authorization != null) {
                    // An open route still knows a signed-in caller.
                    try {
                        req.user = authenticate(req.authorization);
                    } catch (ApiError anonymous) {
                        req.user = null;
                    }
                }
                Object result = found.handler.handle(req);
                if (result instanceof Raw) {
                    send(ex, 200, GSON.toJson(((Raw) result).body), "application/json; charset=utf-8");
                } else {
                    Map<String, Object> env = new LinkedHashMap<>();
                    env.put("statusCode", 200);
                    env.put("version", catalogue.apiVersion());
                    env.put("result", result);
                    send(ex, 200, GSON.toJson(env), "application/json; charset=utf-8");
                }
            } catch (ApiError e) {
                send(ex, e.status, e.body, e.contentType);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ApiError err = ApiError.message(500, "An error has occurred.");
            send(ex, err.status, err.body, err.contentType);
        } finally {
            ex.close();
        }
    }

    private Store.User authenticate(String header) throws ApiError {
        if (header == null) throw ApiError.denied();
        String h = header.trim();
        if (h.length() < 7 || !h.substring(0, 7).equalsIgnoreCase("Bearer ")) throw ApiError.denied();
        Store.User u = store.userForToken(h.substring(7).trim());
        if (u == null) throw ApiError.denied();
        return u;
    }

    private static void send(HttpExchange ex, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** a=1&b=2 (query or form body) into a case-insensitive map; later duplicates win. */
    static Map<String, String> parsePairs(String s) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** java ... QServer [port]: serves until the process is stopped. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        QServer s = start(port);
        Path data = Paths.get(Catalogue.dataDir()).toAbsolutePath().normalize();
        System.out.println("QServer listening on http://localhost:" + s.port() + "/ (data: " + data + ")");
    }
}
