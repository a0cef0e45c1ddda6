// Stand-in for the app's server, for local runs and tests: posts, feeds, comments, likes, collections, votes, shares, reports and Qiniu-style uploads.
package server;

import com.google.gson.*;
import java.io.*;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

/** Soft deletes stamp "deleted_at". Posts are numbered in creation order; the feed's requested_at is the id of the oldest post it answered. */
final class Posts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();
    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    private record Part(String type, byte[] data) {}

    static void routes(Router r, Store s) {
        r.auth("GET", "/v1/feed", req -> feed(s, req))
                .auth("GET", "/v1/timeline", req -> timeline(s, req))
                .auth("POST", "/v1/posts", req -> create(s, req))
                .auth("GET", "/v1/posts/{id}", req -> feedInfo(s, req, live(s, "posts", req.param("id"))))
                .auth("DELETE", "/v1/posts/{id}", req -> delete(s, "posts", mine(live(s, "posts", req.param("id")), req.userId, null)))
                .auth("PUT", "/v1/posts/{id}/played_count", req -> StubServer.object("played_count", s.update("posts", str(live(s, "posts", req.param("id")), "id"),
                        p -> p.addProperty("played_count", (p.has("played_count") ? p.get("played_count").getAsInt() : 0) + 1)).get("played_count")))
                .auth("POST", "/v1/likes", req -> like(s, req.userId, str(req.json(), "target_type"), str(req.json(), "target_id")))
                .auth("POST", "/v1/dislikes", req -> dislike(s, req.userId, str(req.json(), "target_type"), str(req.json(), "target_id")))
                .auth("POST", "/v1/collections", req -> collect(s, req))
                .auth("POST", "/v1/discard", req -> delete(s, "collections", collection(s, req.userId, req.form().get("target_type"), req.form().get("target_id"), true)))
                .auth("POST", "/v1/shares", req -> record(s, req, "shares", "platform"))
                .auth("POST", "/v1/reports", req -> record(s, req, "reports", "content", "status"))
                .auth("GET", "/v1/posts/{id}/options", req -> options(s, req.userId, str(live(s, "posts", req.param("id")), "id")))
                .auth("POST", "/v1/posts/{id}/votes", req -> vote(s, req))
                .auth("GET", "/v1/options/{id}/votes", req -> voteInfos(s, req.page(newest(children(s, "votes", "option_id", s.require("options", req.param("id")))))))
                .auth("GET", "/v1/posts/{id}/hot_comments", req -> comments(s, req.userId, req.page(hot(s, str(live(s, "posts", req.param("id")), "id")))))
                .auth("GET", "/v1/posts/{id}/comments", req -> comments(s, req.userId, req.page(newest(children(s, "comments", "post_id", live(s, "posts", req.param("id")))
                        .stream().filter(c -> !c.has("parent_id")).collect(Collectors.toList())))))
                .auth("GET", "/v1/comments/{id}/comments", req -> comments(s, req.userId, req.page(children(s, "comments", "parent_id", live(s, "comments", req.param("id"))))))
                .auth("POST", "/v1/posts/{id}/comments", req -> createComment(s, req))
                .auth("DELETE", "/v1/comments/{id}", req -> deleteComment(s, req))
                .auth("GET", "/v1/users/{id}/comments", req -> userComments(s, req))
                .auth("GET", "/v1/users/{id}/posts", req -> userPosts(s, req))
                .auth("GET", "/v1/users/{id}/collections", req -> collections(s, req))
                .auth("GET", "/v1/upload_token", req -> uploadToken(s, req.userId))
                .open("POST", "/", req -> upload(s, req));
        for (String p : List.of("/files/{a}", "/files/{a}/{b}", "/files/{a}/{b}/{c}")) r.open("GET", p, req -> file(s, req));
    }

    private static String str(JsonObject o, String key) {
        return StubServer.string(o, key);
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private static boolean live(JsonObject o) {
        return !o.has("deleted_at");
    }

    private static JsonObject live(Store s, String table, String id) {
        JsonObject o = s.require(table, id);
        if (!live(o)) throw ApiError.notFound("「" + table + "/" + id + "」已删除");
        return o;
    }

    private static JsonObject mine(JsonObject o, String me, JsonObject post) {
        if (!is(o, "user_id", me) && (post == null || !is(post, "user_id", me))) throw new ApiError(403, "只能删除自己的内容");
        return o;
    }

    private static Object delete(Store s, String table, JsonObject row) {
        s.update(table, str(row, "id"), o -> o.addProperty("deleted_at", StubServer.now()));
        return null;
    }

    /** The live rows of table whose key is the parent's id, oldest first. */
    private static List<JsonObject> children(Store s, String table, String key, JsonObject parent) {
        return s.find(table, o -> live(o) && is(o, key, str(parent, "id")));
    }

    private static long num(JsonObject o) {
        String id = str(o, "id");
        return id != null && id.matches("\\d{1,18}") ? Long.parseLong(id) : 0;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong(Posts::num).reversed());
        return rows;
    }

    private static boolean hasMore(Req req, int total) {
        return (long) Math.max(1, req.intQuery("page", 1)) * Math.max(1, Math.min(100, req.intQuery("per_page", 20))) < total;
    }

    private static String base(Req req) {
        return "http://" + req.host;
    }

    private static JsonObject user(Store s, String id) {
        JsonObject u = s.get("users", id);
        return u != null ? u : StubServer.object("id", id);
    }

    private static List<JsonObject> likes(Store s, String type, String id) {
        return s.find("likes", l -> live(l) && is(l, "target_type", type) && is(l, "target_id", id));
    }

    private static void counts(JsonObject o, List<JsonObject> rows, String me, String countKey, String flagKey) {
        o.addProperty(countKey, rows.size());
        o.addProperty(flagKey, rows.stream().anyMatch(r -> is(r, "user_id", me)));
    }

    private static JsonObject feedInfo(Store s, Req req, JsonObject p) {
        String id = str(p, "id"), me = req.userId;
        JsonObject f = StubServer.object("id", id, "post_type", p.get("post_type"), "share_url", base(req) + "/v1/posts/" + id,
                "user", user(s, str(p, "user_id")), "content", p.get("content"), "created_at", p.get("created_at"),
                "played_count", p.has("played_count") ? p.get("played_count") : 0,
                "comment_count", children(s, "comments", "post_id", p).size(),
                "share_count", s.find("shares", x -> is(x, "target_type", "post") && is(x, "target_id", id)).size(),
                "collected", collection(s, me, "post", id, false) != null,
                "hottest_comments", comments(s, me, hot(s, id).stream().limit(3).toList()),
                "options", options(s, me, id), "total_vote_count", s.find("votes", v -> is(v, "post_id", id)).size());
        counts(f, likes(s, "post", id), me, "like_count", "liked");
        String keyboardId = str(p, "keyboard_id");
        if (keyboardId != null) {
            f.addProperty("keyboard_id", keyboardId);
            JsonObject k = s.get("keyboards", keyboardId);
            if (k != null && !k.has("deleted")) f.add("keyboard", StubServer.object("name", k.get("name"), "description", k.get("description"),
                    "used_count", s.find("keyboard_clicks", x -> is(x, "keyboard", keyboardId)).size(), "icon", k.get("icon")));
        }
        return f;
    }

    private static List<JsonObject> feeds(Store s, Req req, List<JsonObject> posts) {
        return posts.stream().map(p -> feedInfo(s, req, p)).toList();
    }

    /** GET {target_url}?tab_id=: newest posts of the tab ("" = all); with requested_at those older than it, 0 = after this user's last page. */
    private static Object feed(Store s, Req req) {
        String tab = req.query.getOrDefault("tab_id", ""), cursor = req.userId + "|" + tab;
        long before = Long.MAX_VALUE;
        if (req.query.containsKey("requested_at")) {
            double at;
            try {
                at = Double.parseDouble(req.query.get("requested_at"));
            } catch (NumberFormatException e) {
                throw ApiError.unprocessable("「requested_at」必须是数字");
            }
            JsonObject last = s.get("feed_cursors", cursor);
            before = at > 0 ? (long) at : last != null ? last.get("before").getAsLong() : before;
        }
        long from = before;
        List<JsonObject> all = newest(s.find("posts", p -> live(p) && num(p) < from && (tab.isEmpty() || is(p, "tab_id", tab))));
        List<JsonObject> page = all.subList(0, Math.min(all.size(), Math.max(1, Math.min(100, req.intQuery("per_page", 10)))));
        long next = page.isEmpty() ? before : num(page.get(page.size() - 1));
        s.insert("feed_cursors", StubServer.object("id", cursor, "before", next));
        return StubServer.object("data", feeds(s, req, page), "requested_at", next == Long.MAX_VALUE ? 0 : next,
                "has_more", all.size() > page.size(), "load_from_local", false);
    }

    private static Object timeline(Store s, Req req) {
        Set<String> followed = s.find("follows", f -> is(f, "user_id", req.userId) && live(f)).stream().map(f -> str(f, "followed_id")).collect(Collectors.toSet());
        List<JsonObject> all = newest(s.find("posts", p -> live(p) && followed.contains(str(p, "user_id"))));
        return StubServer.object("data", feeds(s, req, req.page(all)), "has_more", hasMore(req, all.size()));
    }

    private static Object userPosts(Store s, Req req) {
        String id = str(s.require("users", req.param("id")), "id");
        Set<String> types = Arrays.stream(req.query.getOrDefault("post_types", "").split(",")).map(String::trim).filter(t -> !t.isEmpty()).collect(Collectors.toSet());
        return feeds(s, req, req.page(newest(s.find("posts", p -> live(p) && is(p, "user_id", id)
                && (types.isEmpty() || types.contains(p.get("post_type").getAsString()))))));
    }

    /** PostBody: {post_type, content: {text, urls: [upload keys]}, options: [{content}], keyboard_id}. */
    private static Object create(Store s, Req req) {
        JsonObject b = req.json(), c = b.has("content") && b.get("content").isJsonObject() ? b.getAsJsonObject("content") : new JsonObject();
        String text = Objects.requireNonNullElse(str(c, "text"), ""), keyboardId = str(b, "keyboard_id");
        JsonArray urls = new JsonArray(), items = new JsonArray();
        if (c.has("urls") && c.get("urls").isJsonArray()) for (JsonElement k : c.getAsJsonArray("urls")) {
            JsonObject f = s.get("files", k.getAsString());
            if (f == null) throw ApiError.unprocessable("找不到上传的文件「" + k.getAsString() + "」");
            String url = base(req) + "/files/" + k.getAsString();
            urls.add(url);
            items.add(StubServer.object("url", url, "dimension", StubServer.object("width", f.has("width") ? f.get("width") : 1, "height", f.has("height") ? f.get("height") : 1)));
        }
        List<String> options = new ArrayList<>();
        if (b.has("options") && b.get("options").isJsonArray()) for (JsonElement o : b.getAsJsonArray("options")) {
            String option = o.isJsonObject() ? str(o.getAsJsonObject(), "content") : null;
            if (option != null && !option.isBlank()) options.add(option.trim());
        }
        if (text.isBlank() && urls.isEmpty()) throw ApiError.unprocessable("帖子不能为空");
        if (options.size() == 1) throw ApiError.unprocessable("投票至少需要两个选项");
        int type = urls.isEmpty() ? 3 : b.has("post_type") && b.get("post_type").getAsInt() == 2 ? 2 : 1;
        JsonObject post = StubServer.object("user_id", req.userId, "post_type", type, "created_at", StubServer.now(), "content",
                StubServer.object("text", text, "cover_url", type == 1 ? urls.get(0).getAsString() : "", "urls", urls, "items", items));
        if (keyboardId != null && !keyboardId.isEmpty()) post.addProperty("keyboard_id", keyboardId);
        synchronized (s) {
            post = s.insert("posts", post);
            for (int i = 0; i < options.size(); i++) s.insert("options", StubServer.object("post_id", str(post, "id"), "content", options.get(i), "position", i));
        }
        return feedInfo(s, req, post);
    }

    /** A like/collect/share/report target: 404 if gone, 422 for an unknown type. */
    private static JsonObject target(Store s, String type, String id) {
        if (id == null || id.isEmpty()) throw ApiError.unprocessable("缺少「target_id」");
        return switch (String.valueOf(type)) {
            case "post" -> live(s, "posts", id);
            case "comment" -> live(s, "comments", id);
            case "user" -> s.require("users", id);
            default -> throw ApiError.unprocessable("未知的类型「" + type + "」");
        };
    }

    /** Likes are kept once per user and target; an unlike goes to /v1/dislikes with the same body. */
    private static Object like(Store s, String me, String type, String id) {
        JsonObject target = target(s, type, id);
        synchronized (s) {
            if (likes(s, type, id).stream().noneMatch(l -> is(l, "user_id", me))) {
                s.insert("likes", StubServer.object("user_id", me, "target_type", type, "target_id", id, "created_at", StubServer.now()));
                if (!"user".equals(type) && !is(target, "user_id", me)) Social.notify(s, str(target, "user_id"), me, 2, "like", type, id, "");
            }
        }
        return StubServer.object("like_count", likes(s, type, id).size(), "liked", true);
    }

    /** Takes back my like of the target, if there is one. */
    private static Object dislike(Store s, String me, String type, String id) {
        target(s, type, id);
        synchronized (s) {
            likes(s, type, id).stream().filter(l -> is(l, "user_id", me)).forEach(l -> delete(s, "likes", l));
        }
        return StubServer.object("like_count", likes(s, type, id).size(), "liked", false);
    }

    private static JsonObject collection(Store s, String me, String type, String id, boolean required) {
        List<JsonObject> rows = s.find("collections", c -> live(c) && is(c, "user_id", me) && is(c, "target_type", type) && is(c, "target_id", id));
        if (rows.isEmpty() && required) throw ApiError.notFound("还没有收藏「" + type + "/" + id + "」");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The post a collection points at (a collected comment's post), or null once it is gone. */
    private static JsonObject collectedPost(Store s, JsonObject c) {
        JsonObject t = s.get(is(c, "target_type", "comment") ? "comments" : "posts", str(c, "target_id"));
        if (t != null && is(c, "target_type", "comment")) t = s.get("posts", str(t, "post_id"));
        return t != null && live(t) ? t : null;
    }

    /** Form target_type (post or comment), target_id: answers the collected post's FeedInfo. */
    private static Object collect(Store s, Req req) {
        String type = req.form().get("target_type"), id = req.form().get("target_id");
        if (!"post".equals(type) && !"comment".equals(type)) throw ApiError.unprocessable("只能收藏帖子和评论");
        target(s, type, id);
        synchronized (s) {
            if (collection(s, req.userId, type, id, false) == null) {
                s.insert("collections", StubServer.object("user_id", req.userId, "target_type", type, "target_id", id, "created_at", StubServer.now()));
            }
        }
        JsonObject post = collectedPost(s, collection(s, req.userId, type, id, true));
        if (post == null) throw ApiError.notFound("评论所在的帖子已删除");
        return feedInfo(s, req, post);
    }

    private static Object collections(Store s, Req req) {
        String id = str(s.require("users", req.param("id")), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newest(s.find("collections", c -> live(c) && is(c, "user_id", id)))) {
            JsonObject post = collectedPost(s, c);
            if (post != null) out.add(StubServer.object("id", str(c, "id"), "user", user(s, id), "target", post, "created_at", c.get("created_at")));
        }
        List<JsonObject> page = req.page(out);
        page.forEach(c -> c.add("target", feedInfo(s, req, c.getAsJsonObject("target"))));
        return page;
    }

    private static Object record(Store s, Req req, String table, String... fields) {
        Map<String, String> form = req.form();
        target(s, form.get("target_type"), form.get("target_id"));
        JsonObject row = StubServer.object("user_id", req.userId, "target_type", form.get("target_type"), "target_id", form.get("target_id"), "created_at", StubServer.now());
        for (String f : fields) if (form.containsKey(f)) row.addProperty(f, form.get(f));
        return s.insert(table, row);
    }

    private static List<JsonObject> options(Store s, String me, String postId) {
        List<JsonObject> options = s.find("options", o -> is(o, "post_id", postId));
        options.sort(Comparator.comparingInt(o -> o.get("position").getAsInt()));
        for (JsonObject o : options) {
            List<JsonObject> votes = newest(children(s, "votes", "option_id", o));
            counts(o, votes, me, "count", "voted");
            o.add("latest_votes", GSON.toJsonTree(voteInfos(s, votes.subList(0, Math.min(5, votes.size())))));
        }
        return options;
    }

    /** Body {"option_id"}: one vote per user and post; answers the option with its count. */
    private static Object vote(Store s, Req req) {
        String postId = str(live(s, "posts", req.param("id")), "id");
        String optionId = str(req.json(), "option_id");
        if (optionId == null || !is(s.require("options", optionId), "post_id", postId)) throw ApiError.unprocessable("这不是本帖的选项");
        synchronized (s) {
            if (!s.find("votes", v -> is(v, "post_id", postId) && is(v, "user_id", req.userId)).isEmpty()) throw ApiError.unprocessable("你已经投过票了");
            s.insert("votes", StubServer.object("post_id", postId, "option_id", optionId, "user_id", req.userId, "created_at", StubServer.now()));
        }
        return options(s, req.userId, postId).stream().filter(o -> is(o, "id", optionId)).findFirst().orElseThrow();
    }

    private static List<JsonObject> voteInfos(Store s, List<JsonObject> votes) {
        votes.forEach(v -> v.add("user", user(s, str(v, "user_id"))));
        return votes;
    }

    /** A post's top-level comments with likes, most liked first. */
    private static List<JsonObject> hot(Store s, String postId) {
        List<JsonObject> rows = newest(s.find("comments", c -> live(c) && is(c, "post_id", postId) && !c.has("parent_id")));
        rows.removeIf(c -> likes(s, "comment", str(c, "id")).isEmpty());
        rows.sort(Comparator.comparingInt(c -> -likes(s, "comment", str(c, "id")).size()));
        return rows;
    }

    /** Comment/SonComment JSON: the row plus user, reply_to (a reply's addressee), reply_count, like_count and liked. */
    private static List<JsonObject> comments(Store s, String me, List<JsonObject> rows) {
        for (JsonObject c : rows) {
            String id = str(c, "id");
            c.add("user", user(s, str(c, "user_id")));
            if (c.has("reply_to_user_id")) c.add("reply_to", user(s, str(c, "reply_to_user_id")));
            c.addProperty("reply_count", children(s, "comments", "parent_id", c).size());
            counts(c, likes(s, "comment", id), me, "like_count", "liked");
        }
        return rows;
    }

    private static Object userComments(Store s, Req req) {
        String id = str(s.require("users", req.param("id")), "id");
        List<JsonObject> page = comments(s, req.userId, req.page(newest(s.find("comments", c -> live(c) && is(c, "user_id", id)))));
        for (JsonObject c : page) {
            JsonObject post = s.get("posts", str(c, "post_id"));
            c.add("patch_target", post != null && live(post) ? StubServer.object("post", feedInfo(s, req, post)) : new JsonObject());
        }
        return page;
    }

    /** Body {"content", "parent_id"?}: a comment on the post, or a reply to one of its comments. */
    private static Object createComment(Store s, Req req) {
        String postId = str(live(s, "posts", req.param("id")), "id");
        JsonObject body = req.json();
        String content = str(body, "content");
        if (content == null || content.isBlank()) throw ApiError.unprocessable("评论内容不能为空");
        JsonObject c = StubServer.object("post_id", postId, "user_id", req.userId, "content", content, "created_at", StubServer.now());
        String parentId = str(body, "parent_id");
        if (parentId != null) {
            c.addProperty("parent_id", parentId);
            c.addProperty("reply_to_user_id", str(live(s, "comments", parentId), "user_id"));
        }
        JsonObject saved = s.insert("comments", c);
        String to = parentId != null ? str(c, "reply_to_user_id") : str(s.get("posts", postId), "user_id");
        if (!req.userId.equals(to)) Social.notify(s, to, req.userId, 2, parentId != null ? "reply" : "comment", "comment", str(saved, "id"), content);
        return comments(s, req.userId, List.of(saved)).get(0);
    }

    /** The comment's author or the post's owner may delete it. */
    private static Object deleteComment(Store s, Req req) {
        JsonObject c = live(s, "comments", req.param("id"));
        return delete(s, "comments", mine(c, req.userId, s.get("posts", str(c, "post_id"))));
    }

    /** {"upload_token": "<accessKey>:<sign>:<urlsafe base64 of {scope, deadline}>"}, valid for an hour. */
    private static Object uploadToken(Store s, String me) {
        long deadline = StubServer.now() + 3600;
        // Qiniu builds the sign as an HMAC-SHA1 of the encoded put policy under the secret key,
        // but this stub fills it with random bytes. The token is honoured here only because it is
        // stored in upload_tokens.
        byte[] sign = new byte[20];
        RANDOM.nextBytes(sign);
        Base64.Encoder b64 = Base64.getUrlEncoder();
        String token = "welvonix:" + b64.encodeToString(sign) + ":"
                + b64.encodeToString(StubServer.object("scope", "welvonix", "deadline", deadline).toString().getBytes(StandardCharsets.UTF_8));
        s.insert("upload_tokens", StubServer.object("id", token, "user_id", me, "deadline", deadline));
        return StubServer.object("upload_token", token);
    }

    /** Qiniu form upload: multipart token, key, file (crc32 checked if sent); stores the bytes under the key. */
    private static Object upload(Store s, Req req) {
        Map<String, Part> form = multipart(req.raw);
        JsonObject token = form.containsKey("token") ? s.get("upload_tokens", text(form.get("token"))) : null;
        // Qiniu checks the token's signature and its policy's scope. This stub only looks the
        // whole token string up in upload_tokens and compares the stored deadline with the current
        // time.
        if (token == null || token.get("deadline").getAsLong() < StubServer.now()) throw ApiError.unauthorized("上传凭证无效或已过期");
        Part file = form.get("file");
        if (file == null) throw ApiError.unprocessable("缺少文件");
        CRC32 crc = new CRC32();
        crc.update(file.data());
        if (form.containsKey("crc32") && !text(form.get("crc32")).equals(Long.toString(crc.getValue()))) throw new ApiError(406, "文件校验（crc32）不符");
        String hash;
        try {
            hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(file.data()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String key = form.containsKey("key") ? text(form.get("key")) : hash;
        String type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(key), Objects.requireNonNullElse(file.type(), "application/octet-stream"));
        JsonObject row = StubServer.object("id", key, "user_id", str(token, "user_id"), "content_type", type, "hash", hash,
                "size", file.data().length, "data", Base64.getEncoder().encodeToString(file.data()), "created_at", StubServer.now());
        try {
            var image = ImageIO.read(new ByteArrayInputStream(file.data()));
            if (image != null) {
                row.addProperty("width", image.getWidth());
                row.addProperty("height", image.getHeight());
            }
        } catch (IOException notAnImage) {
        }
        s.insert("files", row);
        // Qiniu's default reply to a form upload holds only hash and key, so the url field is this
        // stub's addition.
        return StubServer.object("key", key, "hash", hash, "url", base(req) + "/files/" + key);
    }

    private static Object file(Store s, Req req) {
        JsonObject f = s.require("files", Stream.of("a", "b", "c").map(req::param).filter(Objects::nonNull).collect(Collectors.joining("/")));
        return new Router.FileReply(str(f, "content_type"), Base64.getDecoder().decode(str(f, "data")));
    }

    private static String text(Part p) {
        return new String(p.data(), StandardCharsets.UTF_8);
    }

    /** multipart/form-data parts by name; the boundary is the body's first line. */
    private static Map<String, Part> multipart(byte[] raw) {
        String b = "\r\n" + new String(raw, StandardCharsets.ISO_8859_1);
        int eol = b.indexOf("\r\n", 2);
        if (!b.startsWith("\r\n--") || eol < 0) throw ApiError.unprocessable("请求须为 multipart/form-data");
        String delim = b.substring(0, eol);
        Map<String, Part> parts = new HashMap<>();
        for (int at = 0; !b.startsWith("--", at + delim.length()); ) {
            int head = b.indexOf("\r\n\r\n", at + delim.length()), next = head < 0 ? -1 : b.indexOf(delim, head);
            if (next < 0) throw ApiError.unprocessable("multipart 请求不完整");
            String headers = b.substring(at + delim.length(), head);
            Matcher name = NAME.matcher(headers), type = TYPE.matcher(headers);
            if (name.find()) parts.put(name.group(1), new Part(type.find() ? type.group(1).trim() : null, b.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1)));
            at = next;
        }
        return parts;
    }
}
