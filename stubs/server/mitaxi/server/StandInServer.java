/*
 * Stand-in for MiTaxi's backend, which can't be had here: one small server on this machine that
 * answers the app's REST calls (Backend), the Google web services it calls (Geo), the prize
 * service, and the socket.io ride events with a dispatch step that plays the driver (Rides).
 * Everything is computed from the request and the in-memory state, seeded from stubs/server/data.
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=mitaxi.server.StandInServer
 * HTTP on 127.0.0.1:8787, socket.io (and emitActions) on 127.0.0.1:8788.
 */
package mitaxi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Binds an HTTP server whose single handler parses each request into a Call, routes it by path to
 * Backend, Geo or the photo files, and writes the answer. Rides starts only after the HTTP port is
 * bound.
 */
public class StandInServer {
    public static final int HTTP_PORT = 8787;
    public static final int SOCKET_PORT = 8788;
    public static final String BASE = "http://127.0.0.1:" + HTTP_PORT + "/";
    static final String API_KEY = "mitaxi-local-key";

    private static StandInServer running;

    final Backend backend;
    final Rides rides;
    final Geo geo;

    private StandInServer() throws IOException, JSONException {
        rides = new Rides();
        backend = new Backend(rides);
        geo = new Geo(readData("places.json"));
    }

    /** Starts the server once for this process; a second start finds the ports taken and returns. */
    public static synchronized void start() throws IOException, JSONException {
        if (running != null) {
            return;
        }
        StandInServer server = new StandInServer();
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        server.rides.start(SOCKET_PORT);
        running = server;
    }

    public static void main(String[] args) throws IOException, JSONException {
        start();
        System.out.println("MiTaxi stand-in server on " + BASE + " (socket.io on port " + SOCKET_PORT + ")");
    }

    static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
    }

    /** A parsed request: path, query and form fields, JSON body, multipart files, headers. */
    static class Call {
        String method, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JSONObject json;
        String apiKey;

        String p(String name) {
            String v = params.get(name);
            if (v == null && json != null && json.has(name) && !json.isNull(name)) {
                v = json.optString(name);
            }
            return v;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            Call call = parse(exchange);
            Object answer = route(call);
            if (answer instanceof Reply) {
                status = ((Reply) answer).status;
                answer = ((Reply) answer).body;
            }
            if (answer instanceof String) {
                type = "text/xml";
            }
            if (answer instanceof byte[]) {
                type = call.path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                body = (byte[]) answer;
            } else {
                body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type.startsWith("image") ? type : type + "; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** An answer with an HTTP status other than 200. */
    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private Object route(Call call) throws Exception {
        String path = call.path;
        if (path.startsWith("/photos/")) {
            // A customer's uploaded photo, else (cars, drivers, prizes, customers without one)
            // the one placeholder image.
            byte[] uploaded = backend.photo(path);
            return new Reply(200, uploaded != null ? uploaded : Files.readAllBytes(Paths.get("stubs/server/data/photo.png")));
        }
        if (path.equals("/config")) {
            return backend.config();
        }
        if (path.startsWith("/control/")) {
            return backend.control(path.substring("/control/".length()), call);
        }
        // Unlike Google's own services, which require a key, the Google-style paths here are
        // answered without the Api-Key check that /api/ calls get.
        if (path.equals("/maps/api/geocode/json")) {
            return geo.geocode(call.p("latlng"), call.p("address"));
        }
        if (path.equals("/maps/api/directions/xml")) {
            return geo.directions(call.p("origin"), call.p("destination"));
        }
        if (path.equals("/maps/api/place/autocomplete/json")) {
            return geo.autocomplete(call.p("input"), call.p("components"));
        }
        if (path.equals("/api/redemptions")) {
            return backend.redemptions(call);
        }
        if (path.startsWith("/api/")) {
            if (!API_KEY.equals(call.apiKey)) {
                return new Reply(401, new JSONObject().put("message", "Missing or wrong Api-Key"));
            }
            return backend.api(path.substring("/api/".length()), call);
        }
        return new Reply(404, new JSONObject().put("message", "No such call: " + path));
    }

    private Call parse(HttpExchange exchange) throws IOException, JSONException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        call.apiKey = exchange.getRequestHeaders().getFirst("Api-Key");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            // The prize status call may carry a second '?' after the token.
            parseForm(query.replace('?', '&'), call.params);
        }
        byte[] data = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (data.length == 0) {
            return call;
        }
        if (contentType.startsWith("multipart/form-data")) {
            Multipart.parse(data, contentType.substring(contentType.indexOf("boundary=") + 9), call.params, call.files);
        } else if (contentType.contains("json")) {
            call.json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } else {
            parseForm(new String(data, StandardCharsets.UTF_8), call.params);
        }
        return call;
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JSONArray array(String json) throws JSONException {
        return new JSONArray(json);
    }
}
