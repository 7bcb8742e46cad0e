/*
 * Stand-in for the app-store server that helpers/SokoStore talks to (device registration, user and
 * activity logs, version checks and downloads), which can't be had. A small HTTP server (the JDK's
 * HttpServer and Gson) on the loopback address, under the base path /app-store. It stores the devices
 * and their logs, answers version checks from its own data (app-store.json beside this class, and any
 * version released through release()) and serves the file it holds for a version. It is a store
 * stand-in only: it never marks anything paid or licensed.
 */
package stub.server;

import com.google.gson.JsonArray;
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AppStoreServer {

    private final HttpServer http;
    private final Map<String, JsonObject> apps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();

    private AppStoreServer(int port) throws IOException {
        for (JsonElement e : StubServer.load("app-store.json").getAsJsonObject().getAsJsonArray("applications")) {
            apps.put(StubServer.str(e.getAsJsonObject(), "application_id"), e.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/app-store/", this::serve);
        http.start();
    }

    public static AppStoreServer start(int port) throws IOException {
        return new AppStoreServer(port);
    }

    /** The store's base URL, in the form SokoStore's apiUrl has: "http://127.0.0.1:PORT/app-store". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app-store";
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a version of an application and the file that its download serves. */
    public synchronized void release(String applicationId, String versionName, int versionCode, byte[] file) {
        apps.put(applicationId, StubServer.obj("application_id", applicationId, "version_name", versionName, "version_code", versionCode));
        files.put(applicationId, file);
    }

    /** A copy of what the store holds for a device (its registration, "users" and "activities"), or null. */
    public synchronized JsonObject device(String deviceUnique) {
        JsonObject d = devices.get(deviceUnique);
        return d == null ? null : d.deepCopy();
    }

    private void serve(HttpExchange ex) throws IOException {
        synchronized (this) {
            String path = ex.getRequestURI().getPath().substring("/app-store".length());
            String method = ex.getRequestMethod();
            JsonObject in = new JsonObject();
            String body = new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) in = new JsonParser().parse(body).getAsJsonObject();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject device = null;
            for (JsonObject d : devices.values()) {
                if (("Bearer " + StubServer.str(d, "auth_token")).equals(auth)) device = d;
            }
            if (method.equals("POST") && path.equals("/device/register")) {
                String id = StubServer.str(in, "device_unique");
                if (id == null || !apps.containsKey(StubServer.str(in, "application_id"))) {
                    reply(ex, 400, "Unknown device or application");
                    return;
                }
                JsonObject d = devices.containsKey(id) ? devices.get(id) : StubServer.obj("auth_token", UUID.randomUUID().toString(),
                        "users", new JsonArray(), "activities", new JsonArray());
                for (Map.Entry<String, JsonElement> e : in.entrySet()) d.add(e.getKey(), e.getValue());
                d.addProperty("registered_at", System.currentTimeMillis());
                devices.put(id, d);
                send(ex, 200, StubServer.obj("status_code", 200, "auth_token", StubServer.str(d, "auth_token")));
            } else if (device == null) {
                reply(ex, 401, "Device not registered");
            } else if (method.equals("POST") && (path.equals("/device/user") || path.equals("/device/activity"))) {
                device.getAsJsonArray(path.endsWith("user") ? "users" : "activities").add(in);
                send(ex, 200, StubServer.obj("status_code", 200));
            } else if (method.equals("GET") && path.matches("/versions/(check|download)/[^/]+")) {
                String appId = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
                JsonObject app = apps.get(appId);
                byte[] file = files.get(appId);
                if (app == null) {
                    reply(ex, 404, "Unknown application " + appId);
                } else if (path.startsWith("/versions/check/")) {
                    JsonObject out = StubServer.pick(app, "application_id", "version_name", "version_code");
                    out.addProperty("status_code", 200);
                    send(ex, 200, out);
                } else if (file == null) {
                    reply(ex, 404, "No file for " + appId);
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    ex.sendResponseHeaders(200, file.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(file);
                    }
                }
            } else {
                reply(ex, 404, "Not found: " + method + " " + path);
            }
        }
    }

    private static void reply(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, StubServer.obj("status_code", code, "error_message", message));
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
