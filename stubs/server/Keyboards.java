// Stand-in for the app's server, for local runs and tests: the keyboards endpoints (store, my keyboards, phrase keyboard, contents, clicks, banners).
package server;

import static server.StubServer.now;
import static server.StubServer.object;
import static server.StubServer.string;

import com.google.gson.*;
import java.util.*;
import java.util.function.BiFunction;

final class Keyboards {
    static final String BLANK = "ffb8c510-3e20-439f-aece-cc8c9a7ea650"; // the template KeyboardFragment's add button copies
    private static final List<String> NESTED = List.of("categories", "sessions", "contents", "statements");
    private static final int ALL = Integer.MIN_VALUE;
    private final Store store;

    private Keyboards(Store store) {
        this.store = store;
    }

    static void routes(Router r, Store store) {
        Keyboards k = new Keyboards(store);
        r.auth("GET", "/v3/keyboards", k::list)
                .auth("GET", "/v2/keyboards", k::list)
                .auth("GET", "/v2/keyboards/update_count", req -> k.updates(req.userId, false))
                .auth("POST", "/v2/keyboards/bulk_update", req -> k.updates(req.userId, true))
                .auth("GET", "/v2/keyboards/{id}/detail", req -> k.view(k.live(req.param("id")), req.userId, true))
                .auth("POST", "/v2/keyboards", k::create)
                .auth("PUT", "/v2/keyboards/{id}", k::rename)
                .auth("DELETE", "/v2/keyboards/{id}", k::delete)
                .auth("DELETE", "/v2/keyboards/{id}/extend", k::unextend)
                .auth("POST", "/v2/keyboards/{id}/extend", k::extend)
                .auth("PUT", "/v2/sessions/{id}", req -> k.edit(req, "sessions", (arr, i) -> {
                    arr.get(i).getAsJsonObject().addProperty("name", field(req, "session"));
                    return arr.get(i).deepCopy();
                }))
                .auth("POST", "/v2/sessions/{id}/delete", req -> k.edit(req, "sessions", (arr, i) -> {
                    arr.remove((int) i);
                    return new JsonObject();
                }))
                .auth("PUT", "/v2/statements/{id}", req -> k.edit(req, "statements", (arr, i) -> {
                    arr.get(i).getAsJsonObject().addProperty("text", field(req, "statement"));
                    return arr.get(i).deepCopy();
                }))
                .auth("POST", "/v2/contents/{id}/statements", req -> k.edit(req, "contents", (arr, i) -> {
                    JsonObject statement = object("id", store.newId(), "text", field(req, "statement"));
                    JsonObject content = arr.get(i).getAsJsonObject();
                    if (!content.has("statements")) content.add("statements", new JsonArray());
                    content.getAsJsonArray("statements").add(statement);
                    return statement.deepCopy();
                }))
                .auth("POST", "/v1/keyboards/clicks", k::clicks)
                .auth("POST", "/v2/sessions/{id}/contents", k::addContent)
                .auth("PUT", "/v2/contents/{id}", req -> k.edit(req, "contents", (arr, i) -> {
                    arr.get(i).getAsJsonObject().addProperty("text", text(req));
                    return arr.get(i).deepCopy();
                }))
                .auth("POST", "/v2/contents/{id}/delete", req -> k.edit(req, "contents", (arr, i) -> {
                    arr.remove((int) i);
                    return new JsonObject();
                }))
                .auth("GET", "/v1/banners", req -> banners(store, req));
    }

    /** keyboard_type 2: my own list's type-2 rows; -4: my added store keyboards (types 0, 1); -2: phrase keyboards
     *  (type-3 templates plus my type 4); none: my whole list. tab_id: a store tab (types 0, 1) in the tab's order. */
    private Object list(Req req) {
        String tab = req.query.get("tab_id"), me = req.userId;
        int type = req.intQuery("keyboard_type", ALL);
        JsonObject mine = mine(me);
        List<JsonObject> rows = store.find("keyboards", kb -> !kb.has("deleted") && (tab != null ? type(kb) <= 1
                : type == -2 ? type(kb) == 3 || type(kb) == 4 && mine.has(id(kb))
                : mine.has(id(kb)) && (type == ALL || type(kb) == type || type == -4 && type(kb) <= 1)));
        rows.replaceAll(kb -> view(kb, me, Boolean.parseBoolean(req.query.get("show_all"))));
        if (tab != null) {
            String by = store.require("tabs", tab).get("sort").getAsString();
            rows.sort(Comparator.comparingLong((JsonObject v) -> v.get(by).getAsLong()).reversed());
        }
        return req.page(rows);
    }

    /** A keyboard as the app reads it: author as "user", clicks as used_count, owned = authored by me. */
    private JsonObject view(JsonObject kb, String me, boolean full) {
        String author = string(kb, "user_id");
        JsonObject user = author == null ? null : store.get("users", author);
        if (user != null) user.keySet().retainAll(List.of("id", "name", "avatar_url", "gender", "created_at"));
        kb.add("user", user);
        kb.addProperty("used_count", store.find("keyboard_clicks", c -> id(kb).equals(string(c, "keyboard"))).size());
        kb.addProperty("owned", me.equals(author));
        kb.remove("user_id");
        if (!full) kb.remove("categories");
        return kb;
    }

    /** Keyboards in my list whose author changed them since I last took them; bulk_update takes them all. */
    private Object updates(String me, boolean take) {
        synchronized (store) {
            JsonObject mine = mine(me);
            int amount = 0;
            for (String id : mine.keySet()) {
                JsonObject kb = store.get("keyboards", id);
                if (kb == null || kb.has("deleted") || me.equals(string(kb, "user_id"))) continue;
                if (kb.get("updated_at").getAsLong() > mine.get(id).getAsLong()) {
                    amount++;
                    mine.add(id, kb.get("updated_at"));
                }
            }
            if (take) saveMine(me, mine);
            return object("amount", amount);
        }
    }

    /** Body {keyboard_type, name, keyboard_id}: a copy of keyboard_id (default BLANK) named name, mine and in my list. */
    private Object create(Req req) {
        JsonObject body = req.json();
        int type = body.has("keyboard_type") ? body.get("keyboard_type").getAsInt() : 2;
        String name = name(body);
        JsonObject kb = live(Objects.requireNonNullElse(string(body, "keyboard_id"), BLANK));
        synchronized (store) {
            unique(req.userId, name, type, null);
            kb.addProperty("source_id", id(kb));
            renumber(kb);
            long now = now();
            kb.addProperty("created_at", now);
            kb.addProperty("updated_at", now);
            kb.addProperty("id", store.newId());
            kb.addProperty("user_id", req.userId);
            kb.addProperty("name", name);
            kb.addProperty("keyboard_type", type);
            store.insert("keyboards", kb);
            JsonObject mine = mine(req.userId);
            mine.addProperty(id(kb), now);
            saveMine(req.userId, mine);
            return view(kb, req.userId, true);
        }
    }

    /** Body {name}: renames my keyboard. */
    private Object rename(Req req) {
        String name = name(req.json());
        synchronized (store) {
            JsonObject kb = authored(req);
            unique(req.userId, name, type(kb), id(kb));
            return view(store.update("keyboards", id(kb), k -> {
                k.addProperty("name", name);
                k.addProperty("updated_at", now());
            }), req.userId, true);
        }
    }

    private Object delete(Req req) {
        synchronized (store) {
            store.update("keyboards", id(authored(req)), k -> k.addProperty("deleted", true));
            return unextend(req);
        }
    }

    /** Adds a store keyboard to my keyboards at its current version; already there is fine. */
    private Object extend(Req req) {
        JsonObject kb = live(req.param("id"));
        synchronized (store) {
            JsonObject mine = mine(req.userId);
            mine.addProperty(id(kb), kb.get("updated_at").getAsLong());
            saveMine(req.userId, mine);
            return null;
        }
    }

    /** Takes a keyboard off my list. */
    private Object unextend(Req req) {
        synchronized (store) {
            JsonObject mine = mine(req.userId);
            if (mine.remove(req.param("id")) == null) throw ApiError.notFound("键盘「" + req.param("id") + "」不在你的键盘里");
            saveMine(req.userId, mine);
            return null;
        }
    }

    /** Body {events: [{keyboard, category, session, content, statement}]}: one keyboard_clicks row each. */
    private Object clicks(Req req) {
        JsonElement events = req.json().get("events");
        if (events == null || !events.isJsonArray()) throw ApiError.unprocessable("缺少点击记录");
        for (JsonElement e : events.getAsJsonArray()) {
            JsonObject click = e.getAsJsonObject().deepCopy();
            click.addProperty("user_id", req.userId);
            click.addProperty("created_at", now());
            click.remove("id");
            store.insert("keyboard_clicks", click);
        }
        return object("count", events.getAsJsonArray().size());
    }

    /** Body {text, path}: a new content first in the session; answers it. */
    private Object addContent(Req req) {
        return edit(req, "sessions", (arr, i) -> {
            JsonObject session = arr.get(i).getAsJsonObject(), content = object("id", store.newId(), "text", text(req));
            content.add("statements", new JsonArray());
            JsonArray contents = new JsonArray();
            contents.add(content);
            if (session.has("contents")) contents.addAll(session.getAsJsonArray("contents"));
            session.add("contents", contents);
            return content.deepCopy();
        });
    }

    /** Applies change to the array of `level` objects (and index) holding {id}, in my keyboard, and stamps updated_at. */
    private Object edit(Req req, String level, BiFunction<JsonArray, Integer, JsonElement> change) {
        String id = req.param("id");
        synchronized (store) {
            JsonObject kb = store.find("keyboards", k -> !k.has("deleted") && holder(k, level, id) != null).stream().findFirst()
                    .orElseThrow(() -> ApiError.notFound("「" + level + "/" + id + "」不存在"));
            if (!req.userId.equals(string(kb, "user_id"))) throw new ApiError(403, "这不是你的键盘");
            JsonElement[] out = new JsonElement[1];
            store.update("keyboards", id(kb), live -> {
                JsonArray arr = holder(live, level, id);
                for (int i = 0; i < arr.size(); i++) if (id.equals(string(arr.get(i).getAsJsonObject(), "id"))) out[0] = change.apply(arr, i);
                live.addProperty("updated_at", now());
            });
            return out[0];
        }
    }

    /** Banners with the given status; a seeded image key becomes this server's file URL. */
    private static List<JsonObject> banners(Store store, Req req) {
        List<JsonObject> out = store.find("banners", b -> b.get("status").getAsInt() == req.intQuery("status", 1));
        for (JsonObject b : out) b.addProperty("url", "http://" + req.host + "/files/" + b.get("url").getAsString());
        return out;
    }

    /** The array named level somewhere under node that holds the object with this id, or null. */
    private static JsonArray holder(JsonObject node, String level, String id) {
        for (String key : NESTED) {
            if (!node.has(key)) continue;
            for (JsonElement e : node.getAsJsonArray(key)) {
                if (key.equals(level) && id.equals(string(e.getAsJsonObject(), "id"))) return node.getAsJsonArray(key);
                JsonArray found = holder(e.getAsJsonObject(), level, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** New ids for every nested category, session, content and statement (copies must not share ids). */
    private void renumber(JsonObject node) {
        for (String key : NESTED) {
            if (!node.has(key)) continue;
            for (JsonElement e : node.getAsJsonArray(key)) {
                e.getAsJsonObject().addProperty("id", store.newId());
                renumber(e.getAsJsonObject());
            }
        }
    }

    private JsonObject live(String id) {
        JsonObject kb = store.require("keyboards", id);
        if (kb.has("deleted")) throw ApiError.notFound("键盘「" + id + "」不存在");
        return kb;
    }

    private JsonObject authored(Req req) {
        JsonObject kb = live(req.param("id"));
        if (!req.userId.equals(string(kb, "user_id"))) throw new ApiError(403, "这不是你的键盘");
        return kb;
    }

    private void unique(String me, String name, int type, String except) {
        if (!store.find("keyboards", k -> !k.has("deleted") && me.equals(string(k, "user_id")) && type(k) == type
                && name.equals(string(k, "name")) && !id(k).equals(except)).isEmpty()) {
            throw ApiError.unprocessable("键盘「" + name + "」已经存在");
        }
    }

    /** My list: keyboard id -> the updated_at I last took of it. */
    private JsonObject mine(String me) {
        JsonObject row = store.get("my_keyboards", me);
        return row == null ? new JsonObject() : row.getAsJsonObject("keyboards");
    }

    private void saveMine(String me, JsonObject mine) {
        store.insert("my_keyboards", object("id", me, "keyboards", mine));
    }

    private static String name(JsonObject body) {
        String name = string(body, "name");
        if (name == null || name.isBlank()) throw ApiError.unprocessable("名称不能为空");
        return name;
    }

    private static String text(Req req) {
        return field(req, "text");
    }

    private static String field(Req req, String name) {
        String text = string(req.json(), name);
        if (text == null || text.isBlank()) throw ApiError.unprocessable("内容不能为空");
        return text;
    }

    private static String id(JsonObject kb) {
        return kb.get("id").getAsString();
    }

    private static int type(JsonObject kb) {
        return kb.get("keyboard_type").getAsInt();
    }
}
