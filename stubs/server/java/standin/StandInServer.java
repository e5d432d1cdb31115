// Stand-in for the app's backends: one local HTTP server answering every path the app calls.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the app's paths on 127.0.0.1. Modules register a Route by exact path or by path prefix
 * (the longest matching prefix wins); paths are matched raw, as sent. Each start has its own
 * State. Unknown paths get HTTP 404.
 */
public final class StandInServer {

    private final HttpServer http;
    private final State state = new State();
    private final Map<String, Route> exact = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixes = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Closeable> resources = new CopyOnWriteArrayList<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        AppVersionModule.register(this);
        HomeModule.register(this);
        LoginModule.register(this);
        CgsModule.register(this);
        JjzModule.register(this);
        HomeServicesModule.register(this);
        TelteriaAuthModule.register(this);
        SspModule.register(this);
        VideoRoomModule.register(this);
        AccidentModule.register(this);
        AccidentCaseModule.register(this);
        ViolationModule.register(this);
        http.start();
    }

    /**
     * Starts a server on the port, or on a free one for 0.
     */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the app.server property. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        for (Closeable resource : resources) {
            try {
                resource.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Closes the resource (a module's own socket, say) when the server stops. */
    public void closeOnStop(Closeable resource) {
        resources.add(resource);
    }

    /** The paths answered so far, in order. */
    public List<String> requests() {
        return requests;
    }

    public State state() {
        return state;
    }

    /** Serves the exact path. */
    public void route(String path, Route route) {
        exact.put(path, route);
    }

    /** Serves every path that starts with the prefix. */
    public void routePrefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    /**
     * Changes the update-check answer for appName; the download address is kept.
     */
    public void setAppVersion(String appName, int version, String avaliableVersions, String msg) {
        JsonObject old = state.appVersions.get(appName);
        JsonObject entry = new JsonObject();
        entry.addProperty("version", version);
        entry.addProperty("msg", msg);
        entry.addProperty("avaliableVersions", avaliableVersions);
        entry.addProperty("downloadUrl", old != null && old.has("downloadUrl")
                ? old.get("downloadUrl").getAsString() : "https://app.example/download/" + appName + ".apk");
        state.appVersions.put(appName, entry);
    }

    private Route find(String path) {
        Route route = exact.get(path);
        String best = null;
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                if (path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
        }
        return route;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Reply reply;
        try {
            // A network's delay, so the app draws its first frames before a reply comes, as on
            // a device.
            Thread.sleep(Long.getLong("standin.latency", 50));
            Route route = find(path);
            reply = route == null ? Envelopes.notFound(path) : route.handle(Request.parse(exchange));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("message", String.valueOf(e));
            reply = Reply.json(500, error);
        }
        System.err.println("[standin] " + exchange.getRequestMethod() + " " + path + " -> " + reply.status);
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type : "application/json;charset=utf-8");
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        requests.add(path);
    }

    /**
     * Starts the server on the port given (default: a free one) and prints its base.
     */
    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.base());
    }
}
