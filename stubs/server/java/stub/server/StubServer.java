/*
 * Stand-in for the app's backend server, which can't be had. A small HTTP server (the JDK's HttpServer
 * and Gson) for tests and local runs: it loads its own data file (data.json beside this class), keeps
 * it in memory, and signs in, stores, filters and computes from it for the endpoints that the app's
 * data layer (dal/Rest/RestUtils) calls. It listens on the loopback address only.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A reply other than 200, with a JSON body, that a route throws. */
    static final class Res extends RuntimeException {
        final int code;
        final JsonElement body;

        Res(int code, JsonElement body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    /** One request as a route sees it: path groups, query, JSON body and the signed-in user. */
    static final class Req {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;

        String p(int group) {
            return path.group(group);
        }

        String q(String key) {
            return query.get(key);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = open;
            this.handler = handler;
        }
    }

    final JsonObject db;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final byte[] secret = new byte[32];
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private volatile long tokenMillis = 12 * 3600 * 1000L;

    private StubServer(int port) throws IOException {
        new SecureRandom().nextBytes(secret);
        db = load("data.json").getAsJsonObject();
        route("POST", "/oauth/token", true, this::token);
        route("GET", "/api/v2/status", true, r -> obj("status", "Alive", "version", "v2"));
        Api.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The base URL the app's Retrofit client takes: "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    /** How many requests have reached this path (without its query), e.g. "/oauth/token". */
    public int requestCount(String path) {
        AtomicInteger n = counts.get(path);
        return n == null ? 0 : n.get();
    }

    /** The lifetime of the tokens signed from now on, in milliseconds (the unit of expires_in). */
    public void setTokenLifetime(long millis) {
        tokenMillis = millis;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        AppStoreServer store = AppStoreServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("Stand-in backend at " + server.url() + ", app store at " + store.url());
    }

    void route(String method, String path, boolean open, Handler handler) {
        routes.add(new Route(method, path, open, handler));
    }

    // ---- sign-in ----

    private Object token(Req r) throws Exception {
        if (!"password".equals(str(r.body, "grant_type"))) {
            throw error(400, "unsupported_grant_type", "Only the password grant is supported");
        }
        String name = str(r.body, "username") != null ? str(r.body, "username") : str(r.body, "user_name");
        JsonObject user = null;
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (matches(e.getAsJsonObject(), name)) user = e.getAsJsonObject();
        }
        if (user == null || !str(user, "password").equals(str(r.body, "password"))) {
            throw error(400, "invalid_grant", "The user credentials were incorrect.");
        }
        if (!user.getAsJsonArray("user_types").contains(r.body.get("user_type"))) {
            throw error(400, "invalid_grant", "This account can't sign in to this application.");
        }
        long now = System.currentTimeMillis(), life = tokenMillis;
        JsonObject payload = obj("user", tokenUser(user), "iat", now / 1000, "exp", (now + life + 999) / 1000);
        return obj("access_token", sign(payload), "token_type", "Bearer", "expires_in", life);
    }

    /** The username is the email, or a phone number in any of the forms the login screen accepts. */
    private static boolean matches(JsonObject user, String name) {
        if (name == null) return false;
        if (name.trim().equalsIgnoreCase(str(user, "email"))) return true;
        Matcher m = Pattern.compile("^(?:\\+254|254|0|\\+250|250|\\+255|255|\\+256|256)(\\d{9})$").matcher(name.trim());
        return m.matches() && str(user, "phone_number").endsWith(m.group(1));
    }

    private JsonObject tokenUser(JsonObject u) {
        JsonObject t = pick(u, "user_id", "email", "name", "phone_number", "employee_id", "role");
        JsonObject region = find("regions", "id", str(u, "region_id"));
        t.add("warehouse", pick(find("warehouses", "warehouse_id", str(u, "warehouse_id")),
                "warehouse_id", "region_id", "code", "name", "warehouse_is_mobile", "status", "created_at", "updated_at"));
        t.add("region", pick(region, "id", "city_id", "activation_id", "code", "name", "status", "created_at", "updated_at"));
        t.add("currency", pick(find("currencies", "currency_id", str(region, "currency_id")), "currency_id", "name"));
        JsonArray locations = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("location_ids")) {
            locations.add(pick(find("locations", "location_id", id.getAsString()),
                    "location_id", "region_id", "code", "name", "status", "created_at", "updated_at"));
        }
        t.add("locations", locations);
        return t;
    }

    private String sign(JsonObject payload) throws Exception {
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64(GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
        return head + "." + b64(hmac(head));
    }

    /** The user a "Bearer" token names, if this server signed it and it hasn't expired; else null. */
    private JsonObject bearer(String header) {
        try {
            String[] part = header.substring("Bearer ".length()).split("\\.");
            if (!MessageDigest.isEqual(b64(hmac(part[0] + "." + part[1])).getBytes(StandardCharsets.UTF_8),
                    part[2].getBytes(StandardCharsets.UTF_8))) return null;
            JsonObject payload = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(part[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (payload.get("exp").getAsLong() * 1000 <= System.currentTimeMillis()) return null;
            return find("users", "user_id", str(payload.getAsJsonObject("user"), "user_id"));
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] hmac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        int code = 200;
        Object out;
        try {
            out = dispatch(ex, path);
        } catch (Res res) {
            code = res.code;
            out = res.body;
        } catch (Exception e) {
            code = 500;
            out = obj("error", "server_error", "error_description", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(HttpExchange ex, String path) throws Exception {
        boolean known = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) continue;
            known = true;
            if (!route.method.equals(ex.getRequestMethod())) continue;
            Req r = new Req();
            r.path = m;
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                r.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) r.body = new JsonParser().parse(body).getAsJsonObject();
            if (!route.open) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                r.user = auth == null || !auth.startsWith("Bearer ") ? null : bearer(auth);
                if (r.user == null) throw error(401, "invalid_token", "The access token is missing, invalid or expired.");
            }
            synchronized (db) {
                return route.handler.handle(r);
            }
        }
        throw error(known ? 405 : 404, known ? "method_not_allowed" : "not_found", ex.getRequestMethod() + " " + path);
    }

    // ---- helpers shared with the endpoint classes ----

    static Res error(int code, String error, String description) {
        return new Res(code, obj("error", error, "error_description", description));
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** A copy of the named members of o (those present). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (String k : keys) {
            if (o != null && o.has(k)) copy.add(k, o.get(k).deepCopy());
        }
        return copy;
    }

    /** o's member as a string, or null when it is absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first record of the table whose key holds the value, or null. */
    JsonObject find(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonElement load(String resource) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("missing class-path resource stub/server/" + resource);
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
