// Stand-in for the app's server, for local runs and tests: one request as a handler sees it.
package server;

import com.google.gson.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** Path parameters, query and body of a request; userId is the token's user on routes that need one. */
final class Req {
    final Map<String, String> params;
    final Map<String, String> query;
    final String body;
    final byte[] raw;
    String userId;
    String host; // the Host header

    Req(Map<String, String> params, String rawQuery, String body) {
        this(params, rawQuery, body.getBytes(StandardCharsets.UTF_8));
    }

    Req(Map<String, String> params, String rawQuery, byte[] raw) {
        this.params = params;
        this.query = parseForm(rawQuery);
        this.raw = raw;
        this.body = new String(raw, StandardCharsets.UTF_8);
    }

    /** A {name} segment of the route's pattern. */
    String param(String name) {
        return params.get(name);
    }

    int intQuery(String name, int fallback) {
        String v = query.get(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiError.unprocessable("「" + name + "=" + v + "」不是数字");
        }
    }

    /** The slice for ?page= (from 1, default 1) and ?per_page= (default 20, at most 100); empty past the end. */
    <T> List<T> page(List<T> items) {
        int page = Math.max(1, intQuery("page", 1));
        int perPage = Math.max(1, Math.min(100, intQuery("per_page", 20)));
        long from = (long) (page - 1) * perPage;
        if (from >= items.size()) return List.of();
        return List.copyOf(items.subList((int) from, (int) Math.min(items.size(), from + perPage)));
    }

    /** The body as a JSON object; 422 if it is empty, not JSON or not an object. */
    JsonObject json() {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException notAnObject) {
            throw ApiError.unprocessable("请求须为 JSON 对象");
        }
    }

    /** The body as application/x-www-form-urlencoded fields (the @FormUrlEncoded endpoints). */
    Map<String, String> form() {
        return parseForm(body);
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw ApiError.unprocessable("「" + s + "」的百分号编码有误");
        }
    }
}
