// Stand-in for the app's server, for local runs and tests: profiles, tags, follows ("follows"), visits, notifications and the chat token.
package server;

import com.google.gson.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Predicate;

import static server.StubServer.*;

/** Notifications: type 1 = system notices (the "通知" channel), 2 = interactions; action like/comment/reply/follow/... */
final class Social {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> EDITABLE = Set.of("name", "avatar_url", "gender", "description");

    static void routes(Router r, Store s) {
        r.auth("PUT", "/v1/users/{id}", req -> updateUser(s, req))
                .auth("GET", "/v1/users/{id}/tags", req -> s.find("user_tags", t -> is(t, "user_id", user(s, req.param("id")))))
                .auth("GET", "/v1/users/{id}/followers", req -> req.page(users(s, follows(s, "followed_id", user(s, req.param("id"))), "user_id")))
                .auth("GET", "/v1/users/{id}/followings", req -> req.page(users(s, follows(s, "user_id", user(s, req.param("id"))), "followed_id")))
                .auth("GET", "/v1/users/{id}/followers/count", req -> count(follows(s, "followed_id", user(s, req.param("id"))).size()))
                .auth("GET", "/v1/users/{id}/followees/count", req -> count(follows(s, "user_id", user(s, req.param("id"))).size()))
                .auth("POST", "/v1/unfollows", req -> {
                    s.find("follows", f -> is(f, "user_id", req.userId) && is(f, "followed_id", req.form().get("followed_id")))
                            .forEach(f -> s.remove("follows", string(f, "id")));
                    return null;
                })
                .auth("POST", "/v1/follows", req -> follow(s, req.userId, ids(req.body.trim().startsWith("{")
                        ? req.json().get("followed_ids") : new JsonPrimitive(req.form().getOrDefault("followed_ids", "")))))
                .auth("POST", "/v1/users/follow_status", req -> followStatus(s, req.userId, ids(req.json().get("user_ids"))))
                .auth("POST", "/v1/users/browse", req -> s.insert("visits", object("from_user_id", req.userId,
                        "to_user_id", user(s, req.form().get("to_user_id")), "created_at", now())))
                .auth("GET", "/v1/users/recommendations", req -> req.page(signedUp(s, req.userId, false)))
                .auth("GET", "/v1/users/hot", req -> req.page(signedUp(s, req.userId, true)))
                .auth("GET", "/v1/users/search", req -> req.page(search(s, req.query.getOrDefault("identification", ""))))
                .auth("POST", "/v1/logout", req -> logout(s, req.userId))
                .auth("GET", "/v2/notifications", req -> req.page(notifications(s, req)))
                .auth("GET", "/v1/unread_notification_amount", req -> amount(s.find("notifications", unread(req.userId, 0, "")).size()))
                .auth("GET", "/v1/unread_notification_info", req -> amount(s.find("notifications",
                        unread(req.userId, req.intQuery("notification_type", 0), req.query.getOrDefault("action", ""))).size()))
                .auth("POST", "/v1/bulk_read_notifications", req -> markRead(s, req.userId, req.json()))
                .auth("POST", "/v1/feedbacks", req -> s.insert("feedbacks", object("user_id", req.userId, "created_at", now())))
                .auth("GET", "/v1/token", req -> chatToken(s, req.userId));
    }

    /** The id of a stored user; 404 if unknown. */
    private static String user(Store s, String id) {
        if (id == null || id.isEmpty()) throw ApiError.unprocessable("缺少用户 id");
        return s.require("users", id).get("id").getAsString();
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value.equals(string(o, key));
    }

    private static JsonObject count(int n) {
        return object("count", n);
    }

    private static JsonObject amount(int n) {
        return object("amount", n);
    }

    /** Ids from a JSON array or a comma-separated string. */
    private static List<String> ids(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
        else if (e != null && e.isJsonPrimitive()) for (String id : e.getAsString().split(",")) if (!id.isBlank()) out.add(id.trim());
        return out;
    }

    private static Object updateUser(Store s, Req req) {
        if (!req.userId.equals(req.param("id"))) throw new ApiError(403, "只能修改自己的资料");
        JsonObject body = req.json();
        if (body.has("name") && (string(body, "name") == null || string(body, "name").isBlank())) throw ApiError.unprocessable("名字不能为空");
        return s.update("users", req.userId, u -> body.entrySet().forEach(e -> { if (EDITABLE.contains(e.getKey())) u.add(e.getKey(), e.getValue()); }));
    }

    /** Follow rows whose key (user_id = follower, followed_id) is id, newest first. */
    private static List<JsonObject> follows(Store s, String key, String id) {
        List<JsonObject> rows = s.find("follows", f -> is(f, key, id));
        Collections.reverse(rows);
        return rows;
    }

    private static boolean following(Store s, String from, String to) {
        return !s.find("follows", f -> is(f, "user_id", from) && is(f, "followed_id", to)).isEmpty();
    }

    private static List<JsonObject> users(Store s, List<JsonObject> rows, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject u = s.get("users", string(row, key));
            if (u != null) out.add(u);
        }
        return out;
    }

    /** Follows each id not yet followed and notifies them; answers the new rows. */
    private static Object follow(Store s, String me, List<String> ids) {
        if (ids.isEmpty()) throw ApiError.unprocessable("缺少「followed_ids」");
        List<JsonObject> added = new ArrayList<>();
        for (String id : ids) if (me.equals(user(s, id))) throw ApiError.unprocessable("不能关注自己");
        synchronized (s) {
            for (String id : ids) {
                if (following(s, me, id)) continue;
                added.add(s.insert("follows", object("user_id", me, "followed_id", id)));
                notify(s, id, me, 2, "follow", "user", me, "关注了你");
            }
        }
        return added;
    }

    static JsonObject notify(Store s, String userId, String creatorId, int type, String action, String targetType, String targetId, String content) {
        return s.insert("notifications", object("user_id", userId, "creator_id", creatorId, "notification_type", type, "action", action,
                "target_type", targetType, "target_id", targetId, "content", content, "read", false, "created_at", now()));
    }

    /** 0 = not followed, 1 = I follow them, 2 = mutual. */
    private static Map<String, Integer> followStatus(Store s, String me, List<String> ids) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (String id : ids) out.put(id, !following(s, me, id) ? 0 : following(s, id, me) ? 2 : 1);
        return out;
    }

    /** Signed-up users but me (also those I follow, or only those I don't follow yet), most followed first. */
    private static List<JsonObject> signedUp(Store s, String me, boolean followedToo) {
        List<JsonObject> users = s.find("users", u -> !is(u, "id", me) && !u.has("anonymous") && (followedToo || !following(s, me, string(u, "id"))));
        users.sort(Comparator.comparingInt(u -> -follows(s, "followed_id", string(u, "id")).size()));
        return users;
    }

    /** Users whose id equals, or whose name contains, the text. */
    private static List<JsonObject> search(Store s, String text) {
        String q = text.trim().toLowerCase(Locale.ROOT);
        return s.find("users", u -> is(u, "id", q) || String.valueOf(string(u, "name")).toLowerCase(Locale.ROOT).contains(q));
    }

    /** Marks all of the user's tokens revoked (Req does not carry the token itself). */
    private static Object logout(Store s, String me) {
        for (JsonObject t : s.find("tokens", t -> is(t, "user_id", me) && !t.has("revoked_at"))) {
            s.update("tokens", string(t, "id"), x -> x.addProperty("revoked_at", now()));
        }
        return null;
    }

    /** In a channel: type 0 = any, action "" = any, else one of a comma-separated list. */
    private static Predicate<JsonObject> channel(String me, int type, String action) {
        List<String> actions = ids(action == null ? null : new JsonPrimitive(action));
        return n -> is(n, "user_id", me) && (type == 0 || n.has("notification_type") && n.get("notification_type").getAsInt() == type)
                && (actions.isEmpty() || actions.contains(string(n, "action")));
    }

    private static Predicate<JsonObject> unread(String me, int type, String action) {
        return channel(me, type, action).and(n -> !(n.has("read") && n.get("read").getAsBoolean()));
    }

    /** The user's notifications of the channel, newest first, as NotificationContainer JSON. */
    private static List<JsonObject> notifications(Store s, Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : s.find("notifications", channel(req.userId, req.intQuery("notification_type", 0), req.query.getOrDefault("action", "")))) {
            JsonObject target = new JsonObject(), stored = s.get(string(n, "target_type") + "s", string(n, "target_id"));
            if (stored != null) target.add(string(n, "target_type"), stored);
            if (stored != null && stored.has("post_id")) target.add("post", s.get("posts", string(stored, "post_id"))); // a comment's post
            JsonObject creator = n.has("creator_id") ? s.get("users", string(n, "creator_id")) : null;
            if (creator != null) n.add("creator", creator);
            n.add("target", target);
            n.add("extra_data", new JsonObject());
            out.add(0, object("notification", n));
        }
        return out;
    }

    /** Body {"notification_ids": [...]} or a channel {"notification_type", "action"}; answers {"amount": newly read}. */
    private static Object markRead(Store s, String me, JsonObject body) {
        List<String> ids = ids(body.get("notification_ids"));
        Predicate<JsonObject> which = body.has("notification_ids") ? n -> ids.contains(string(n, "id"))
                : channel(me, body.has("notification_type") ? body.get("notification_type").getAsInt() : 0, string(body, "action"));
        List<JsonObject> hits = s.find("notifications", unread(me, 0, "").and(which));
        hits.forEach(n -> s.update("notifications", string(n, "id"), x -> x.addProperty("read", true)));
        return amount(hits.size());
    }

    /** One chat token per user, made on first request. */
    private static Object chatToken(Store s, String me) {
        synchronized (s) {
            JsonObject t = s.get("chat_tokens", me);
            if (t == null) {
                byte[] b = new byte[24];
                RANDOM.nextBytes(b);
                t = s.insert("chat_tokens", object("id", me, "token", HexFormat.of().formatHex(b), "user_id", me));
            }
            return object("token", string(t, "token"), "user_id", me);
        }
    }
}
