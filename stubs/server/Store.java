// Stand-in for the app's server, for local runs and tests: the in-memory store, seeded from /server/seed.json.
package server;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Named collections ("users", "tokens", ...) of JSON objects keyed by "id", in insertion order. Methods are
 *  synchronized and hand out copies; wrap a read-then-write in {@code synchronized (store) {...}}. */
final class Store {
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    private long nextId = 1;

    /** Loads classpath resources shaped like {"users": [{...}, ...], "posts": [...]}. */
    static Store seeded(String... resources) throws IOException {
        Store store = new Store();
        for (String resource : resources) {
            try (InputStream in = Store.class.getResourceAsStream(resource)) {
                if (in == null) throw new IOException("seed not on the classpath: " + resource);
                JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                    for (JsonElement row : table.getValue().getAsJsonArray()) store.insert(table.getKey(), row.getAsJsonObject());
                }
            }
        }
        return store;
    }

    /** A new id: an incrementing number as a string, above every numeric id stored so far. */
    synchronized String newId() {
        return Long.toString(nextId++);
    }

    /** A copy of the object, or null. */
    synchronized JsonObject get(String table, String id) {
        JsonObject o = table(table).get(id);
        return o == null ? null : o.deepCopy();
    }

    /** A copy of the object, or 404. */
    synchronized JsonObject require(String table, String id) {
        return update(table, id, unchanged -> {});
    }

    /** Copies of the matching objects, in insertion order. */
    synchronized List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table).values()) if (filter.test(o)) out.add(o.deepCopy());
        return out;
    }

    /** Stores a copy (with a new "id" when it has none; same id replaces) and returns a copy. */
    synchronized JsonObject insert(String table, JsonObject obj) {
        JsonObject copy = obj.deepCopy();
        if (!copy.has("id")) copy.addProperty("id", newId());
        String id = copy.get("id").getAsString();
        if (id.matches("\\d{1,18}")) nextId = Math.max(nextId, Long.parseLong(id) + 1);
        table(table).put(id, copy);
        return copy.deepCopy();
    }

    /** Changes the stored object under the lock and returns a copy; 404 if absent. */
    synchronized JsonObject update(String table, String id, Consumer<JsonObject> change) {
        JsonObject o = table(table).get(id);
        if (o == null) throw ApiError.notFound("「" + table + "/" + id + "」不存在");
        change.accept(o);
        return o.deepCopy();
    }

    synchronized void remove(String table, String id) {
        table(table).remove(id);
    }

    private Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }
}
