// Stand-in for the app's server, for local runs and tests: matches method + path to a handler, checks tokens, writes JSON.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** Routes are "METHOD /path/{param}" patterns ("/v1/x" = "v1/x/"). A handler returns the JSON to send with 200
 *  (JsonElement, Map, List, ...), a {@link Reply} for another status, or null for {}. */
final class Router implements HttpHandler {
    interface Handler {
        Object handle(Req req);
    }

    record Reply(int status, Object body) {}

    /** A file to answer as it is (bytes with their content type) instead of JSON. */
    record FileReply(String contentType, byte[] bytes) {}

    private record Route(String method, String[] segments, boolean needsToken, Handler handler) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    /** A route anyone may call. */
    Router open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, segments(pattern), false, handler));
        return this;
    }

    /** A route that needs "Authorization: Bearer <token>" with a known token; 401 otherwise. */
    Router auth(String method, String pattern, Handler handler) {
        routes.add(new Route(method, segments(pattern), true, handler));
        return this;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Object body = dispatch(ex);
            reply = body instanceof Reply r ? r : new Reply(200, body);
        } catch (ApiError e) {
            reply = new Reply(e.status, message(e.getMessage()));
        } catch (RuntimeException e) {
            reply = new Reply(500, message("服务器出错：" + e));
        }
        FileReply file = reply.body() instanceof FileReply f ? f : null;
        byte[] bytes = file != null ? file.bytes() : (reply.body() == null ? "{}" : GSON.toJson(reply.body())).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file != null ? file.contentType() : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String[] path = segments(ex.getRequestURI().getRawPath());
        Route route = null;
        Map<String, String> params = null;
        for (Route r : routes) { // a literal segment beats a {param} (/v1/users/search before /v1/users/{id})
            Map<String, String> p = match(r, method, path);
            if (p != null && (params == null || p.size() < params.size())) {
                route = r;
                params = p;
            }
        }
        if (route != null) {
            Req req = new Req(params, ex.getRequestURI().getRawQuery(), ex.getRequestBody().readAllBytes());
            req.host = ex.getRequestHeaders().getFirst("Host");
            if (route.needsToken()) req.userId = userOfToken(ex.getRequestHeaders().getFirst("Authorization"));
            return route.handler().handle(req);
        }
        throw ApiError.notFound("没有接口「" + method + " " + ex.getRequestURI().getRawPath() + "」");
    }

    /** The {param} values if the route matches, else null. */
    private static Map<String, String> match(Route route, String method, String[] path) {
        if (!route.method().equals(method) || route.segments().length != path.length) return null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < path.length; i++) {
            String want = route.segments()[i];
            if (want.startsWith("{") && want.endsWith("}")) params.put(want.substring(1, want.length() - 1), Req.decode(path[i]));
            else if (!want.equals(path[i])) return null;
        }
        return params;
    }

    /** The user id bound to the header's bearer token; 401 if the header is missing or the token unknown. */
    private String userOfToken(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw ApiError.unauthorized("缺少访问令牌（Authorization: Bearer <token>）");
        }
        JsonObject token = store.get("tokens", header.substring(7).trim());
        if (token == null || token.has("revoked_at")) throw ApiError.unauthorized("访问令牌无效");
        return token.get("user_id").getAsString();
    }

    private static String[] segments(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }
}
