// Stand-in for the app's server, for local runs and tests: an in-memory HTTP server for the endpoints of ApiService.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;

/**
 * Start with {@link #start()}, point Retrofit at {@link #baseUrl()} + "/", {@link #stop()} when done.
 * To add an endpoint: one line in {@link #routes} ({@code .auth("GET", "/v1/things/{id}", this::thing)}, or
 * {@code .open(...)} for no token) plus a handler {@code Object thing(Req req)} that works on {@link #store}.
 */
public final class StubServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private StubServer() throws IOException {
        store = Store.seeded("/server/seed.json", "/server/keyboards.json", "/server/posts.json", "/server/social.json", "/server/games.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", routes(new Router(store)));
        http.setExecutor(executor);
        http.start();
    }

    /** Loads /server/seed.json, binds 127.0.0.1 on a free port and starts serving. */
    public static StubServer start() throws IOException {
        return new StubServer();
    }

    /** e.g. "http://127.0.0.1:41234" (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private Router routes(Router r) {
        r.open("POST", "/v1/anonymous_login", this::anonymousLogin)
                .auth("GET", "/v2/users/{id}", this::user)
                .auth("GET", "/v1/users/{id}", this::user)
                .auth("PUT", "/v1/last_active_at", this::lastActiveAt)
                .open("GET", "/v1/tabs", req -> store.find("tabs", t -> t.get("tab_type").getAsInt() == req.intQuery("tab_type", 0)
                        && t.get("status").getAsInt() == req.intQuery("status", 1)));
        Keyboards.routes(r, store);
        Posts.routes(r, store);
        Social.routes(r, store);
        Games.routes(r, store);
        return r;
    }

    /** Body {"device_id": "..."}: finds or creates that device's anonymous user, answers it plus a new access_token. */
    private Object anonymousLogin(Req req) {
        String deviceId = string(req.json(), "device_id");
        if (deviceId == null || deviceId.isEmpty()) throw ApiError.unprocessable("缺少「device_id」");
        JsonObject device;
        synchronized (store) { // "devices" maps a device id to its user
            device = store.get("devices", deviceId);
            if (device == null) {
                String id = store.newId();
                store.insert("users", object("id", id, "name", "Guest " + id, "avatar_url", "", "gender", 0,
                        "description", "", "anonymous", true, "created_at", now()));
                device = store.insert("devices", object("id", deviceId, "user_id", id));
                Social.notify(store, id, null, 1, "system", "", "", "欢迎来到游戏社区，快去发第一条动态吧！");
            }
        }
        JsonObject user = store.require("users", device.get("user_id").getAsString());
        String token = newToken();
        store.insert("tokens", object("id", token, "user_id", user.get("id").getAsString(), "created_at", now()));
        user.addProperty("access_token", token);
        return user;
    }

    /** The PostUser JSON of {id}; 404 if unknown. */
    private Object user(Req req) {
        return store.require("users", req.param("id"));
    }

    /** No body: stamps last_active_at (epoch seconds) on the token's user, answers {}. */
    private Object lastActiveAt(Req req) {
        store.update("users", req.userId, u -> u.addProperty("last_active_at", now()));
        return new JsonObject();
    }

    /** object("id", "1", "n", 2) is {"id": "1", "n": 2}. */
    static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    /** The value of a JSON string field, or null. */
    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String newToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
