// Stand-in for the app's server, for local runs and tests: the games catalogue ("games", "game_segments") and each user's games with their stats ("user_games").
package server;

import com.google.gson.*;
import java.util.*;

final class Games {
    static void routes(Router r, Store store) {
        r.auth("GET", "/v1/games", req -> limit(req, games(store, req.userId, store.find("games", g -> matches(g, req.query.get("q"))))))
                .auth("GET", "/v1/games/recommendations", req -> recommended(store, req.userId))
                .auth("GET", "/v1/games/{game_id}/segment", req -> store.require("game_segments", req.param("game_id")))
                .auth("GET", "/v2/users/{user_id}/games", req -> limit(req, infos(store, user(store, req.param("user_id"), req), req.query.get("q"))))
                .auth("GET", "/v2/users/games/stats", req -> infos(store, user(store, req.query.get("user_id"), req), null))
                .auth("GET", "/v1/user/games/{game_id}/stats", req -> info(store.require("games", req.param("game_id")),
                        owned(store, user(store, req.query.get("user_id"), req), req.param("game_id"))))
                .auth("POST", "/v1/user/games/{game_id}/stats", req -> createStat(store, req))
                .auth("PUT", "/v1/user/games/stats/{game_stats_id}", req -> updateStat(store, req))
                .auth("DELETE", "/v1/user/games/{game_id}", req -> removeGame(store, req));
    }

    /** The user in the path or ?user_id=, the caller when empty; 404 if unknown. */
    private static String user(Store store, String id, Req req) {
        return store.require("users", id == null || id.isEmpty() ? req.userId : id).get("id").getAsString();
    }

    private static List<JsonObject> mine(Store store, String userId) {
        return store.find("user_games", u -> userId.equals(StubServer.string(u, "user_id")) && !u.has("deleted_at"));
    }

    /** The user's row for a game (matched by game id or by the row's own id), or null. */
    private static JsonObject owned(Store store, String userId, String id) {
        return mine(store, userId).stream().filter(u -> id.equals(StubServer.string(u, "game_id")) || id.equals(StubServer.string(u, "id")))
                .findFirst().orElse(null);
    }

    private static boolean matches(JsonObject game, String q) {
        String s = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        return StubServer.string(game, "name").contains(s) || StubServer.string(game, "pinyin").contains(s);
    }

    private static List<JsonObject> games(Store store, String userId, List<JsonObject> games) {
        Set<String> added = new HashSet<>();
        for (JsonObject u : mine(store, userId)) added.add(StubServer.string(u, "game_id"));
        games.sort(Comparator.comparing(g -> StubServer.string(g, "pinyin")));
        games.forEach(g -> g.addProperty("added", added.contains(StubServer.string(g, "id"))));
        return games;
    }

    private static List<JsonObject> limit(Req req, List<JsonObject> list) {
        int num = req.intQuery("num", -1);
        return num < 0 || num >= list.size() ? list : list.subList(0, num);
    }

    /** The most-added games first (at most 4). */
    private static List<JsonObject> recommended(Store store, String userId) {
        Map<String, Integer> count = new HashMap<>();
        for (JsonObject u : store.find("user_games", u -> !u.has("deleted_at"))) count.merge(StubServer.string(u, "game_id"), 1, Integer::sum);
        List<JsonObject> games = games(store, userId, store.find("games", g -> true));
        games.sort(Comparator.comparing(g -> -count.getOrDefault(StubServer.string(g, "id"), 0)));
        return games.subList(0, Math.min(4, games.size()));
    }

    /** Every game matching q as a GameInfo for the user: theirs first (oldest first), then the rest by pinyin. */
    private static List<JsonObject> infos(Store store, String userId, String q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : mine(store, userId)) {
            JsonObject g = store.get("games", StubServer.string(u, "game_id"));
            if (g != null && matches(g, q)) out.add(info(g, u));
        }
        for (JsonObject g : games(store, userId, store.find("games", g -> matches(g, q)))) {
            if (!g.get("added").getAsBoolean()) out.add(info(g, null));
        }
        return out;
    }

    /** GameInfo: id (the user_games row, absent when not added), game, game_stats, share_url (the latest stat's first picture). */
    private static JsonObject info(JsonObject game, JsonObject owned) {
        game.addProperty("added", owned != null);
        JsonObject o = StubServer.object("game", game, "game_stats", new JsonArray());
        if (owned == null) return o;
        JsonArray stats = owned.getAsJsonArray("game_stats");
        o.add("id", owned.get("id"));
        o.add("user_id", owned.get("user_id"));
        o.add("game_stats", stats);
        o.add("created_at", owned.get("created_at"));
        if (!stats.isEmpty()) o.add("share_url", stats.get(stats.size() - 1).getAsJsonObject().getAsJsonArray("upload_urls").get(0));
        return o;
    }

    /** The body's game_data as a stat; 422 without a non-empty upload_urls list. */
    private static JsonObject stat(Req req, String id, long createdAt) {
        JsonElement data = req.json().get("game_data");
        JsonElement urls = data != null && data.isJsonObject() ? data.getAsJsonObject().get("upload_urls") : null;
        if (urls == null || !urls.isJsonArray() || urls.getAsJsonArray().isEmpty()) {
            throw ApiError.unprocessable("请上传战绩截图");
        }
        JsonObject stat = data.getAsJsonObject().deepCopy();
        stat.addProperty("id", id);
        stat.addProperty("created_at", createdAt);
        stat.addProperty("updated_at", StubServer.now());
        return stat;
    }

    /** Adds the game to the caller's games if needed and appends the stat. */
    private static Object createStat(Store store, Req req) {
        JsonObject game = store.require("games", req.param("game_id"));
        JsonObject stat = stat(req, store.newId(), StubServer.now());
        synchronized (store) {
            JsonObject u = owned(store, req.userId, req.param("game_id"));
            if (u == null) u = store.insert("user_games", StubServer.object("user_id", req.userId, "game_id", req.param("game_id"),
                    "created_at", StubServer.now(), "game_stats", new JsonArray()));
            return info(game, store.update("user_games", StubServer.string(u, "id"), row -> row.getAsJsonArray("game_stats").add(stat)));
        }
    }

    /** Replaces one of the caller's stats; a game id stands for that game's latest stat (GamePresenter passes a game id). */
    private static Object updateStat(Store store, Req req) {
        String id = req.param("game_stats_id");
        synchronized (store) {
            for (JsonObject u : mine(store, req.userId)) {
                JsonArray stats = u.getAsJsonArray("game_stats");
                int i = stats.size() - 1;
                while (i >= 0 && !id.equals(StubServer.string(stats.get(i).getAsJsonObject(), "id"))) i--;
                if (i < 0 && id.equals(StubServer.string(u, "game_id"))) i = stats.size() - 1;
                if (i < 0) continue;
                JsonObject old = stats.get(i).getAsJsonObject();
                JsonObject stat = stat(req, StubServer.string(old, "id"), old.get("created_at").getAsLong());
                int at = i;
                JsonObject row = store.update("user_games", StubServer.string(u, "id"), r -> r.getAsJsonArray("game_stats").set(at, stat));
                return info(store.require("games", StubServer.string(row, "game_id")), row);
            }
        }
        throw ApiError.notFound("战绩「" + id + "」不存在");
    }

    /** Removes a game (by game id or user_games id) and its stats from the caller's games. */
    private static Object removeGame(Store store, Req req) {
        synchronized (store) {
            JsonObject u = owned(store, req.userId, req.param("game_id"));
            if (u == null) throw ApiError.notFound("游戏「" + req.param("game_id") + "」不在你的游戏里");
            store.update("user_games", StubServer.string(u, "id"), row -> row.addProperty("deleted_at", StubServer.now()));
        }
        return null;
    }
}
