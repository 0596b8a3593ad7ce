package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * The stand-in backend's moments (part of the stand-in server, see StubServer): releasing text,
 * images, a video or audio from uploads; lists, detail, likes (each like costs the liker 30
 * diamonds and earns the author 30 gift coupons), comments and replies. The author of what is
 * liked, commented or replied to is told over MQTT on their user topic (types 002001001000 like,
 * 002001001001 comment, 002001001002 reply to a comment, 002001001003 reply to a reply), which
 * fills the app's interaction inbox. System notices (type 002001000000 {title, content}) are
 * published by tests with {@link StubServer#publish} on {@code StubServer.topic("system")} or a
 * user topic.
 */
public final class MomentApi {
    private MomentApi() {}

    /** A like costs 30 diamonds (coin 1) and earns the author 30 gift coupons (coin 2), x100. */
    public static final long LIKE_PRICE = 3000, LIKE_INCOME = 3000;

    public static class Moment {
        public long id, userId, time;
        public int type;
        public String content = "";
        public JsonElement images, video, audio, place;
        public boolean deleted;
        /** Likes by user, in order: user id → count. */
        public final Map<Long, Integer> likes = new LinkedHashMap<>();
    }

    /** A comment (targetId 0), or a reply to a comment or to a reply (srcReplyId). */
    public static class Comment {
        public long id, contentId, commentId, userId, targetId, time;
        public Long srcReplyId;
        public String content;
    }

    public static class State {
        public final Map<Long, Moment> moments = new LinkedHashMap<>();
        public final Map<Long, Comment> comments = new LinkedHashMap<>(), replies = new LinkedHashMap<>();
        long nextId = 1;
    }

    static void routes(StubServer s) {
        s.auth("/api/content/create", MomentApi::create);
        s.auth("/api/content/delete", c -> {
            Moment m = moment(c, c.lng("contentId"));
            if (m.userId != c.me.userId)
                throw new Fail(1, "not your moment");
            m.deleted = true;
            return null;
        });
        s.auth("/api/content/like", MomentApi::like);
        s.auth("/api/content/like/list", c -> {
            List<JsonObject> users = new ArrayList<>();
            moment(c, c.lng("contentId")).likes.forEach((id, n) -> {
                JsonObject o = AccountApi.obj("user", ProfileApi.tuser(c.store().account(id)));
                o.addProperty("num", n);
                users.add(o);
            });
            return AccountApi.obj("users", ProfileApi.pageNo(c, users));
        });
        s.auth("/api/content/list", c -> {
            long userId = c.lng("userId");
            List<Moment> list = new ArrayList<>();
            for (Moment m : c.store().moments.moments.values())
                if (!m.deleted && m.userId == userId)
                    list.add(m);
            return contents(c, ProfileApi.page(c, list, m -> m.id, "pageSize"));
        });
        s.auth("/api/content/recommend", c -> {
            List<Moment> list = new ArrayList<>();
            for (Moment m : c.store().moments.moments.values())
                if (!m.deleted)
                    list.add(m);
            return contents(c, ProfileApi.page(c, list, m -> m.id, "pageSize"));
        });
        s.auth("/api/content/find", c -> {
            List<Moment> list = new ArrayList<>();
            for (long id : c.longs("contentIds")) {
                Moment m = c.store().moments.moments.get(id);
                if (m != null && !m.deleted)
                    list.add(m);
            }
            return contents(c, list);
        });
        s.auth("/api/content/comment/create", c -> {
            Moment m = moment(c, c.lng("contentId"));
            Comment cm = add(c, c.store().moments.comments, m.id, 0, 0, null);
            if (m.userId != c.me.userId)
                notify(c, m.userId, "002001001001", cm, "commentId", cm.id);
            return AccountApi.obj("commentId", cm.id);
        });
        s.auth("/api/content/comment/delete", c -> {
            Comment cm = comment(c, c.store().moments.comments, c.lng("commentId"));
            mayDelete(c, cm);
            c.store().moments.comments.remove(cm.id);
            c.store().moments.replies.values().removeIf(r -> r.commentId == cm.id);
            return null;
        });
        s.auth("/api/content/comment/list", c -> {
            long contentId = moment(c, c.lng("contentId")).id;
            List<Comment> list = new ArrayList<>();
            for (Comment cm : c.store().moments.comments.values())
                if (cm.contentId == contentId)
                    list.add(cm);
            return AccountApi.obj("comments", views(c, ProfileApi.page(c, list, cm -> cm.id, "pageSize")));
        });
        s.auth("/api/content/comment/find", c -> AccountApi.obj("comments", find(c, c.store().moments.comments, "commentIds")));
        s.auth("/api/content/reply/create", MomentApi::reply);
        s.auth("/api/content/reply/delete", c -> {
            Comment r = comment(c, c.store().moments.replies, c.lng("replyId"));
            mayDelete(c, r);
            c.store().moments.replies.remove(r.id);
            return null;
        });
        s.auth("/api/content/reply/list", c -> {
            long commentId = comment(c, c.store().moments.comments, c.lng("commentId")).id;
            long lastId = c.opt("lastId") == null ? 0 : c.lng("lastId");
            int size = c.integer("pageSize");
            List<Comment> list = new ArrayList<>();
            for (Comment r : c.store().moments.replies.values())
                if (r.commentId == commentId && r.id > lastId && list.size() < size)
                    list.add(r);
            return AccountApi.obj("replies", views(c, list));
        });
        s.auth("/api/content/reply/find", c -> AccountApi.obj("replies", find(c, c.store().moments.replies, "replyIds")));
    }

    /** A moment that is there (code 1 "deleted" otherwise). */
    static Moment moment(Call c, long id) throws Fail {
        Moment m = c.store().moments.moments.get(id);
        if (m == null || m.deleted)
            throw new Fail(1, "动态已删除");
        return m;
    }

    private static Comment comment(Call c, Map<Long, Comment> map, long id) throws Fail {
        Comment cm = map.get(id);
        if (cm == null || !c.store().moments.moments.containsKey(cm.contentId) || c.store().moments.moments.get(cm.contentId).deleted)
            throw new Fail(1, "评论已删除");
        return cm;
    }

    /** The writer of a comment or reply, or the moment's author, deletes it. */
    private static void mayDelete(Call c, Comment cm) throws Fail {
        if (cm.userId != c.me.userId && c.store().moments.moments.get(cm.contentId).userId != c.me.userId)
            throw new Fail(1, "not yours to delete");
    }

    private static Comment add(Call c, Map<Long, Comment> map, long contentId, long commentId, long targetId, Long srcReplyId) throws Fail {
        Comment cm = new Comment();
        cm.content = ProfileApi.nonEmpty(c, "content");
        if (cm.content.length() > 500)
            throw new Fail(2, "too long");
        cm.id = c.store().moments.nextId++;
        cm.contentId = contentId;
        cm.commentId = commentId;
        cm.userId = c.me.userId;
        cm.targetId = targetId;
        cm.srcReplyId = srcReplyId;
        cm.time = System.currentTimeMillis();
        map.put(cm.id, cm);
        return cm;
    }

    private static void notify(Call c, long to, String type, Comment cm, String key, long id) {
        JsonObject d = AccountApi.obj("user", ProfileApi.tuser(c.me));
        d.addProperty("contentId", cm.contentId);
        d.addProperty(key, id);
        if (cm.commentId != 0) {
            d.addProperty("replyId", cm.id);
            if (cm.srcReplyId != null)
                d.addProperty("srcReplyId", cm.srcReplyId);
        }
        c.server.publish(StubServer.userTopic(to), type, d);
    }

    private static Object create(Call c) throws Fail {
        JsonObject b = ProfileApi.body(c);
        Moment m = new Moment();
        m.type = c.integer("type");
        m.content = c.opt("content") == null ? "" : c.opt("content").trim();
        m.images = b.get("images") != null && b.get("images").isJsonArray() ? b.get("images") : new JsonArray();
        m.video = b.get("video");
        m.audio = b.get("audio");
        m.place = b.get("place");
        List<String> paths = new ArrayList<>();
        for (JsonElement img : m.images.getAsJsonArray())
            paths.add(img.getAsJsonObject().get("url").getAsString());
        JsonElement media = m.type == 1 ? m.video : m.type == 2 ? m.audio : null;
        if (m.type < 0 || m.type > 2)
            throw new Fail(2, "type must be 0 (text, images), 1 (video) or 2 (audio)");
        if (m.type != 0 && (media == null || !media.isJsonObject() || !media.getAsJsonObject().has("url")))
            throw new Fail(2, m.type == 1 ? "a video moment needs its video" : "an audio moment needs its audio");
        if (media != null && media.isJsonObject())
            paths.add(media.getAsJsonObject().get("url").getAsString());
        if (m.type == 0 && m.content.isEmpty() && paths.isEmpty())
            throw new Fail(2, "an empty moment");
        if (paths.size() > 9)
            throw new Fail(2, "at most 9 images");
        for (String path : paths)
            if (!c.store().files.containsKey(path))
                throw new Fail(2, "no such uploaded file: " + path);
        m.id = c.store().moments.nextId++;
        m.userId = c.me.userId;
        m.time = System.currentTimeMillis();
        c.store().moments.moments.put(m.id, m);
        return AccountApi.obj("contentId", m.id);
    }

    /** Likes a moment count times: the liker pays, the author earns and is told. */
    private static Object like(Call c) throws Fail {
        Moment m = moment(c, c.lng("contentId"));
        int count = c.integer("count");
        if (count < 1)
            throw new Fail(2, "count must be at least 1");
        if (m.userId == c.me.userId)
            throw new Fail(1, "不能给自己点赞");
        c.store().spend(c.me, 1, LIKE_PRICE * count, "动态点赞");
        c.store().change(c.store().account(m.userId), 2, LIKE_INCOME * count, "动态获赞");
        m.likes.merge(c.me.userId, count, Integer::sum);
        JsonObject d = AccountApi.obj("user", ProfileApi.tuser(c.me));
        d.addProperty("contentId", m.id);
        c.server.publish(StubServer.userTopic(m.userId), "002001001000", d);
        return null;
    }

    private static Object reply(Call c) throws Fail {
        Comment cm = comment(c, c.store().moments.comments, c.lng("commentId"));
        Comment src = c.opt("replyId") == null ? null : comment(c, c.store().moments.replies, c.lng("replyId"));
        if (src != null && src.commentId != cm.id)
            throw new Fail(2, "the reply is under another comment");
        long target = src == null ? cm.userId : src.userId;
        Comment r = add(c, c.store().moments.replies, cm.contentId, cm.id, target, src == null ? null : src.id);
        if (target != c.me.userId)
            notify(c, target, src == null ? "002001001002" : "002001001003", r,
                    src == null ? "commentId" : "srcReplyId", src == null ? cm.id : src.id);
        return AccountApi.obj("replyId", r.id);
    }

    private static JsonObject contents(Call c, List<Moment> list) {
        JsonArray out = new JsonArray();
        for (Moment m : list) {
            JsonObject o = AccountApi.obj("user", ProfileApi.tuser(c.store().account(m.userId)));
            o.addProperty("id", m.id);
            o.addProperty("type", m.type);
            o.addProperty("content", m.content);
            o.add("images", m.images);
            o.add("video", m.video);
            o.add("audio", m.audio);
            o.addProperty("time", m.time);
            o.add("place", m.place);
            int num = 0;
            for (int n : m.likes.values())
                num += n;
            JsonObject like = AccountApi.obj("num", num);
            like.addProperty("income", LIKE_INCOME * num);
            like.addProperty("isLike", m.likes.containsKey(c.me.userId));
            o.add("like", like);
            long comments = 0;
            for (Comment cm : c.store().moments.comments.values())
                if (cm.contentId == m.id)
                    comments++;
            o.addProperty("commentNum", comments);
            out.add(o);
        }
        return AccountApi.obj("contents", out);
    }

    private static List<JsonObject> find(Call c, Map<Long, Comment> map, String field) throws Fail {
        List<Comment> list = new ArrayList<>();
        for (long id : c.longs(field)) {
            Comment cm = map.get(id);
            Moment m = cm == null ? null : c.store().moments.moments.get(cm.contentId);
            if (m != null && !m.deleted)
                list.add(cm);
        }
        return views(c, list);
    }

    /** Comments {user, id, content, likeNum, replyNum, isLike, time}; replies add target, likeMum. */
    private static List<JsonObject> views(Call c, List<Comment> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Comment cm : list) {
            JsonObject o = AccountApi.obj("user", ProfileApi.tuser(c.store().account(cm.userId)));
            o.addProperty("id", cm.id);
            o.addProperty("content", cm.content);
            o.addProperty("isLike", false);
            o.addProperty("time", cm.time);
            if (cm.commentId == 0) {
                int replies = 0;
                for (Comment r : c.store().moments.replies.values())
                    if (r.commentId == cm.id)
                        replies++;
                o.addProperty("likeNum", 0);
                o.addProperty("replyNum", replies);
            } else {
                o.add("target", ProfileApi.tuser(c.store().account(cm.targetId)));
                o.addProperty("likeMum", 0);
            }
            out.add(o);
        }
        return out;
    }
}
