package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

import static stubserver.SocialApi.imId;
import static stubserver.SocialApi.obj;
import static stubserver.SocialApi.post;
import static stubserver.SocialApi.tuser;
import static stubserver.SocialApi.user;

/**
 * The stand-in backend's user tasks (part of the stand-in server, see StubServer). Men with a VIP
 * level publish tasks in numbered slots (ordinal; their own /user/task/info lists every slot, the
 * empty ones blank), each with a reward (coins x100) for each of userNum submissions, at once (no
 * review); while a publisher's task switch (/user/setting/task) is off his tasks are hidden and
 * take no submissions. Others submit images or a video, which reaches the publisher as the
 * custom message 002000003002 in their private chat. The publisher refuses a submission, or views
 * it: then the reward goes from the publisher's coin 1 (code 9 when short) to the submitter's
 * coin 2 and the two become friends. Liking a submission costs the publisher a rose, which the
 * submitter gets, and also makes them friends.
 */
final class TaskApi {
    private TaskApi() {}

    /** The numbered slots (ordinal 0..SLOTS-1) each man publishes in. */
    static final int SLOTS = 3;

    static class Task {
        long id, owner, reward, time;
        int ordinal, type, userNum, finishNum;
        String content;
    }

    /** A submission: state 2 waiting, 4 refused, 5 viewed. */
    static class Log {
        long id, taskId, owner, user, reward, time;
        int type, state = 2;
        String content;
        JsonElement images, video;
        boolean deleted;
    }

    static class State {
        final List<Task> tasks = new ArrayList<>();
        final List<Log> logs = new ArrayList<>();
        long nextId = 1;
    }

    static void routes(StubServer s) {
        s.auth("/api/user/task/info", c -> {
            long userId = c.lng("userId");
            JsonArray tasks = new JsonArray();
            for (int ordinal = 0; ordinal < SLOTS; ordinal++) {
                Task t = slot(c, userId, ordinal);
                if (t != null && (userId == c.me.userId || switchedOn(c, t)))
                    tasks.add(obj("id", t.id, "ordinal", t.ordinal, "type", t.type, "content", t.content, "userNum", t.userNum,
                            "finishNum", t.finishNum, "reward", obj("id", AccountApi.ROSE_ID, "num", t.reward)));
                else if (userId == c.me.userId)
                    tasks.add(obj("id", 0, "ordinal", ordinal, "type", 0, "content", "", "userNum", 0, "finishNum", 0,
                            "reward", obj("id", AccountApi.ROSE_ID, "num", 0)));
            }
            return AccountApi.obj("tasks", tasks);
        });
        s.auth("/api/user/task/setting", c -> {
            Task t = slot(c, c.me.userId, c.integer("ordinal"));
            return t == null ? new JsonObject() : AccountApi.obj("task", obj("type", t.type, "content", t.content,
                    "reward", AccountApi.obj("num", t.reward), "userNum", t.userNum));
        });
        s.auth("/api/user/task/create", TaskApi::create);
        s.auth("/api/user/task/list", TaskApi::list);
        s.auth("/api/user/task/stats", TaskApi::stats);
        s.auth("/api/user/task/can_finish", c -> {
            canFinish(c, task(c, c.lng("taskId")));
            return null;
        });
        s.auth("/api/user/task/submit", TaskApi::submit);
        s.auth("/api/user/task/logs", TaskApi::logs);
        s.auth("/api/user/task/logs/refuse", c -> {
            Log l = waiting(c, log(c));
            l.state = 4;
            return null;
        });
        s.auth("/api/user/task/logs/view", TaskApi::view);
        s.auth("/api/user/task/logs/is_viewed", c -> AccountApi.obj("isViewed", log(c).state == 5));
        s.auth("/api/user/task/logs/delete", c -> {
            log(c).deleted = true;
            return null;
        });
        s.auth("/api/user/task/logs/clear", c -> {
            for (Log l : st(c).logs)
                if (l.owner == c.me.userId)
                    l.deleted = true;
            return null;
        });
        s.auth("/api/user/task/like", TaskApi::like);
    }

    static State st(Call c) {
        return c.store().tasks;
    }

    private static Task slot(Call c, long owner, int ordinal) {
        for (Task t : st(c).tasks)
            if (t.owner == owner && t.ordinal == ordinal)
                return t;
        return null;
    }

    private static Task task(Call c, long id) throws Fail {
        for (Task t : st(c).tasks)
            if (t.id == id)
                return t;
        throw new Fail(404, "no such task");
    }

    /** A submission to one of the caller's tasks. */
    private static Log log(Call c) throws Fail {
        long id = c.lng("id");
        for (Log l : st(c).logs)
            if (l.id == id && (l.owner == c.me.userId || l.user == c.me.userId))
                return l;
        throw new Fail(404, "no such submission");
    }

    private static Log waiting(Call c, Log l) throws Fail {
        if (l.owner != c.me.userId)
            throw new Fail(1, "not a submission to your task");
        if (l.state != 2)
            throw new Fail(1, "this submission was already handled");
        return l;
    }

    /** Publishes (or replaces) the task in a slot: men with a VIP level only (code 13 without). */
    private static Object create(Call c) throws Fail {
        if (c.me.gender != 1)
            throw new Fail(1, "只有男士可以发布任务");
        if (c.me.vip == null)
            throw new Fail(13, "need VIP");
        int type = c.integer("type"), userNum = c.integer("userNum");
        long reward = c.lng("reward");
        String content = c.str("content").trim();
        int ordinal = c.integer("ordinal");
        if ((type != 0 && type != 1) || userNum < 1 || reward < 1 || content.isEmpty() || ordinal < 0 || ordinal >= SLOTS)
            throw new Fail(2, "type 0 or 1, content, userNum and reward at least 1, ordinal below " + SLOTS);
        Task t = slot(c, c.me.userId, ordinal);
        if (t == null) {
            t = new Task();
            t.owner = c.me.userId;
            t.ordinal = ordinal;
            st(c).tasks.add(t);
        }
        t.id = st(c).nextId++;
        t.type = type;
        t.content = content;
        t.userNum = userNum;
        t.reward = reward;
        t.finishNum = 0;
        t.time = System.currentTimeMillis();
        return null;
    }

    /** Whether the publisher has his tasks switched on (/user/setting/task). */
    private static boolean switchedOn(Call c, Task t) {
        return ProfileApi.profile(c.store(), t.owner).taskSwitch;
    }

    /** Tasks of others, switched on, that still take submissions, newest first. */
    private static List<Task> open(Call c) {
        List<Task> out = new ArrayList<>();
        for (Task t : st(c).tasks)
            if (t.owner != c.me.userId && t.finishNum < t.userNum && switchedOn(c, t))
                out.add(0, t);
        return out;
    }

    private static Object list(Call c) throws Fail {
        int pageNo = c.integer("pageNo"), pageSize = c.integer("pageSize");
        List<Task> open = open(c);
        JsonArray tasks = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < open.size() && tasks.size() < pageSize; i++) {
            Task t = open.get(i);
            tasks.add(obj("id", t.id, "type", t.type, "content", t.content, "userNum", t.userNum, "finishNum", t.finishNum,
                    "reward", obj("id", AccountApi.ROSE_ID, "num", t.reward), "user", user(c, c.store().account(t.owner))));
        }
        return AccountApi.obj("tasks", tasks);
    }

    /** Today: tasks submitted, of those and the ones still open to the caller; rewards earned. */
    private static Object stats(Call c) {
        long since = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000, reward = 0;
        int finish = 0;
        for (Log l : st(c).logs)
            if (l.user == c.me.userId && l.time >= since) {
                finish++;
                reward += l.state == 5 ? l.reward : 0;
            }
        int total = finish;
        for (Task t : open(c))
            if (!submitted(c, t))
                total++;
        return obj("finish", finish, "total", total, "reward", reward);
    }

    private static boolean submitted(Call c, Task t) {
        for (Log l : st(c).logs)
            if (l.taskId == t.id && l.user == c.me.userId)
                return true;
        return false;
    }

    private static void canFinish(Call c, Task t) throws Fail {
        if (t.owner == c.me.userId)
            throw new Fail(1, "不能完成自己的任务");
        if (submitted(c, t))
            throw new Fail(1, "你已经提交过这个任务了");
        if (t.finishNum >= t.userNum)
            throw new Fail(1, "任务人数已满");
        if (!switchedOn(c, t))
            throw new Fail(1, "任务已关闭");
    }

    private static Object submit(Call c) throws Fail {
        if (c.json == null || !c.json.isJsonObject())
            throw new Fail(400, "missing JSON body");
        JsonObject o = c.json.getAsJsonObject();
        Task t = task(c, c.lng("taskId"));
        canFinish(c, t);
        JsonElement images = o.get("images"), video = o.get("video");
        boolean hasImages = images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0;
        if (t.type == 0 ? !hasImages : video == null || !video.isJsonObject())
            throw new Fail(2, t.type == 0 ? "this task wants images" : "this task wants a video");
        Log l = new Log();
        l.id = st(c).nextId++;
        l.taskId = t.id;
        l.owner = t.owner;
        l.user = c.me.userId;
        l.type = t.type;
        l.content = t.content;
        l.reward = t.reward;
        l.images = hasImages ? images : new JsonArray();
        l.video = t.type == 1 ? video : null;
        l.time = System.currentTimeMillis();
        st(c).logs.add(l);
        t.finishNum++;
        Store.Account owner = c.store().account(t.owner);
        post(c, imId(c.me), imId(owner), null, "002000003002", obj("from", tuser(c.me), "task",
                obj("id", l.id, "type", l.type, "content", l.content, "images", l.images, "video", l.video)));
        return null;
    }

    /** The submissions to the caller's tasks, newest first, before lastId; rewards in coins as shown (not x100). */
    private static Object logs(Call c) throws Fail {
        long lastId = c.opt("lastId") == null ? Long.MAX_VALUE : c.lng("lastId");
        int size = c.integer("pageSize");
        JsonArray out = new JsonArray();
        List<Log> list = st(c).logs;
        for (int i = list.size() - 1; i >= 0 && out.size() < size; i--) {
            Log l = list.get(i);
            if (l.owner == c.me.userId && !l.deleted && l.id < lastId)
                out.add(obj("id", l.id, "user", user(c, c.store().account(l.user)), "type", l.type, "content", l.content,
                        "reward", l.reward / 100, "state", l.state, "images", l.images, "video", l.video));
        }
        return AccountApi.obj("logs", out);
    }

    private static void befriend(Call c, Store.Account a, Store.Account b) {
        if (!c.im().areFriends(imId(a), imId(b)))
            c.im().addFriends(imId(a), imId(b));
    }

    /** The publisher views a submission: pays its reward and becomes the submitter's friend. */
    private static Object view(Call c) throws Fail {
        Log l = waiting(c, log(c));
        Store.Account user = c.store().account(l.user);
        c.store().spend(c.me, 1, l.reward, "任务奖励支出");
        c.store().change(user, 2, l.reward, "任务奖励");
        l.state = 5;
        befriend(c, c.me, user);
        post(c, imId(c.me), imId(user), null, "002000003003", null);
        return null;
    }

    /** The publisher likes a submission with a rose: the submitter gets it and they become friends. */
    private static Object like(Call c) throws Fail {
        Log l = log(c);
        if (l.owner != c.me.userId)
            throw new Fail(1, "not a submission to your task");
        Store.Account user = c.store().account(l.user);
        SocialApi.give(c, c.me, user, AccountApi.ROSE_ID, 1);
        befriend(c, c.me, user);
        post(c, imId(c.me), imId(user), null, "002000003001", AccountApi.obj("income", SocialApi.giftPrice(AccountApi.ROSE_ID)));
        return null;
    }
}
