package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

import static stubserver.SocialApi.obj;
import static stubserver.SocialApi.tuser;
import static stubserver.SocialApi.user;

/**
 * The stand-in backend's hall endpoints (part of the stand-in server, see StubServer): the home
 * tab's people lists, the rankings, balances, the music list, the world chat's history (read from
 * the IM service's world group) and the fireworks.
 *
 * <p>Rankings count today's records: the active rank the coins each account spent (coin 1), the
 * popular rank the income it received (coin 2). Fireworks cost 100 coins each (coins x100: 10000)
 * and wait in a queue; {@link State#fireworksDelayMs} after the previous one they go off (MQTT
 * 002002000002 on the world topic), women grab a random share each until {@link
 * State#fireworksGrabMs} has passed, and what is left goes back to the sender; both go into the
 * wallet's reward logs.
 */
public final class HallApi {
    private HallApi() {}

    static class Firework {
        long id, sender, setOffTime;
        int num;
        boolean off, ended;
        List<Long> shares = new ArrayList<>();
        /** userId, num, time (ms). */
        final List<long[]> receivers = new ArrayList<>();
    }

    public static class State {
        /** How long a firework waits after the one before it (or after being set off). */
        public long fireworksDelayMs = 30_000;
        /** How long after going off a firework can be grabbed. */
        public long fireworksGrabMs = 120_000;
        final List<Firework> fireworks = new ArrayList<>();
        final Map<Long, List<JsonObject>> music = new HashMap<>();
        long nextId = 1;
    }

    static final long FIREWORK_PRICE = 10_000;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-timer");
        t.setDaemon(true);
        return t;
    });

    static void routes(StubServer s) {
        s.auth("/api/hall/user/nearby", c -> people(c, 0));
        s.auth("/api/hall/user/active", c -> people(c, 1));
        s.auth("/api/hall/user/newcomer", c -> people(c, 2));
        s.auth("/api/user/active/rank", c -> rank(c, 1));
        s.auth("/api/user/popular/rank", c -> rank(c, 2));
        s.auth("/api/user/account/coinNum", c -> AccountApi.obj("num", c.me.coins.getOrDefault(c.integer("coinId"), 0L)));
        s.auth("/api/user/music/list", HallApi::musicList);
        s.auth("/api/user/music/upload", c -> {
            JsonObject m = obj("id", c.store().hall.nextId++, "name", c.str("name"), "singer", c.opt("singer"),
                    "duration", c.integer("duration"), "url", c.str("url"));
            c.store().hall.music.computeIfAbsent(c.me.userId, k -> new ArrayList<>()).add(m);
            return null;
        });
        s.auth("/api/user/music/delete", c -> {
            long id = c.lng("musicId");
            c.store().hall.music.getOrDefault(c.me.userId, new ArrayList<>()).removeIf(m -> m.get("id").getAsLong() == id);
            return null;
        });
        s.auth("/api/chat/world_message", HallApi::worldMessages);
        s.auth("/api/hall/fireworks/set_off", HallApi::setOff);
        s.auth("/api/hall/fireworks/wait_info", c -> {
            Firework f = waiting(c.store().hall);
            return f == null ? new JsonObject() : AccountApi.obj("info", obj("user", user(c, c.store().account(f.sender)),
                    "num", f.num, "setOffTime", f.setOffTime));
        });
        s.auth("/api/hall/fireworks/receive", HallApi::receive);
        s.auth("/api/hall/fireworks/receive_info", c -> {
            Firework f = firework(c);
            JsonArray receivers = new JsonArray();
            for (long[] r : f.receivers)
                receivers.add(obj("user", user(c, c.store().account(r[0])), "num", r[1], "time", r[2]));
            return obj("user", user(c, c.store().account(f.sender)), "num", f.num, "isTimeout", f.ended, "receivers", receivers);
        });
    }

    /** One page of the other accounts with a gender set (gender 0, 1, or 2 for all). */
    private static Object people(Call c, int kind) throws Fail {
        int gender = c.integer("gender"), pageNo = c.integer("pageNo"), pageSize = c.integer("pageSize");
        Set<String> blacks = c.im().set(c.im().blacks, StubServer.imId(c.me.userId));
        Set<Long> signedIn = new HashSet<>();
        for (Store.Session s : c.store().sessions.values())
            signedIn.add(s.userId);
        List<Store.Account> list = new ArrayList<>();
        for (Store.Account a : c.store().accounts.values())
            if (a != c.me && a.gender != 2 && (gender == 2 || a.gender == gender)
                    && !blacks.contains(StubServer.imId(a.userId))
                    && !c.im().set(c.im().blacks, StubServer.imId(a.userId)).contains(StubServer.imId(c.me.userId))
                    && (kind != 0 || a.latitude != null) && (kind != 1 || signedIn.contains(a.userId)))
                list.add(a);
        if (kind == 0 && c.me.latitude != null)
            list.sort(Comparator.comparingDouble(a -> distance(c.me, a)));
        else if (kind == 1)
            list.sort(Comparator.comparingLong((Store.Account a) -> -today(a, 1)).thenComparingLong(a -> -a.userId));
        else if (kind == 2)
            list.sort(Comparator.comparingLong(a -> -a.userId));
        JsonArray users = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < list.size() && users.size() < pageSize; i++)
            users.add(user(c, list.get(i)));
        return AccountApi.obj("users", users);
    }

    /** Metres between two accounts' reported positions. */
    static double distance(Store.Account a, Store.Account b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** Today's coins spent (coin 1) or income received (coin 2), from the ledger. */
    static long today(Store.Account a, int coinId) {
        long since = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), sum = 0;
        for (Store.CoinLog l : a.coinLogs)
            if (l.coinId == coinId && l.time >= since && (coinId == 1 ? l.num < 0 : l.num > 0))
                sum += Math.abs(l.num);
        return sum;
    }

    private static Object rank(Call c, int coinId) throws Fail {
        int pageNo = c.integer("pageNo"), pageSize = c.integer("pageSize");
        List<Store.Account> list = new ArrayList<>();
        for (Store.Account a : c.store().accounts.values())
            if (today(a, coinId) > 0)
                list.add(a);
        list.sort(Comparator.comparingLong((Store.Account a) -> -today(a, coinId)).thenComparingLong(a -> a.userId));
        JsonArray users = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < list.size() && users.size() < pageSize; i++)
            users.add(obj("user", user(c, list.get(i)), "num", today(list.get(i), coinId)));
        return AccountApi.obj("users", users);
    }

    private static Object musicList(Call c) throws Fail {
        long lastId = c.opt("lastId") == null ? Long.MAX_VALUE : c.lng("lastId");
        int size = c.integer("pageSize");
        List<JsonObject> list = c.store().hall.music.getOrDefault(c.me.userId, new ArrayList<>());
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && out.size() < size; i--)
            if (list.get(i).get("id").getAsLong() < lastId)
                out.add(list.get(i));
        return AccountApi.obj("musics", out);
    }

    /** The world group's messages before seq lastId, newest first, in the IM REST format. */
    private static Object worldMessages(Call c) throws Fail {
        long lastId = c.opt("lastId") == null ? Long.MAX_VALUE : c.lng("lastId");
        int size = c.integer("pageSize");
        List<Im.Msg> list = c.im().groupMessages(AccountApi.WORLD_GROUP);
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && out.size() < size; i--) {
            Im.Msg m = list.get(i);
            if (m.seq >= lastId || m.revoked || m.onlyFor != null)
                continue;
            JsonArray body = new JsonArray();
            for (JsonElement e : m.elems) {
                JsonObject el = e.getAsJsonObject(), content = new JsonObject();
                String type = el.get("type").getAsString();
                if (type.equals("text"))
                    content.add("Text", el.get("text"));
                else if (type.equals("custom") || type.equals("face")) {
                    content.add("Data", el.get("data"));
                    content.add("Desc", el.get("description"));
                    content.add("Ext", el.get("extension"));
                    content.add("Index", el.get("index"));
                }
                body.add(obj("MsgType", type.equals("text") ? "TIMTextElem" : type.equals("custom") ? "TIMCustomElem"
                        : type.equals("face") ? "TIMFaceElem" : type, "MsgContent", content));
            }
            out.add(obj("CallbackCommand", "Group.CallbackAfterSendMsg", "GroupId", m.groupID, "From_Account", m.sender,
                    "Operator_Account", m.sender, "Random", m.random, "MsgSeq", m.seq, "MsgTime", m.timestamp,
                    "OnlineOnlyFlag", 0, "MsgBody", body, "CloudCustomData", m.cloudCustomData).toString());
        }
        return AccountApi.obj("messages", out);
    }

    /** total split into n random shares of at least 1 each (the packets and fireworks). */
    static List<Long> split(long total, int n) {
        List<Long> out = new ArrayList<>();
        long left = total;
        for (int i = n; i > 1; i--) {
            long max = Math.max(1, Math.min(left / i * 2, left - (i - 1)));
            long share = 1 + (long) (Store.RANDOM.nextDouble() * max);
            out.add(share);
            left -= share;
        }
        out.add(left);
        return out;
    }

    private static Firework waiting(State st) {
        for (Firework f : st.fireworks)
            if (!f.off)
                return f;
        return null;
    }

    private static Firework firework(Call c) throws Fail {
        long id = c.lng("id");
        for (Firework f : c.store().hall.fireworks)
            if (f.id == id)
                return f;
        throw new Fail(404, "no such fireworks");
    }

    private static void publishWaitInfo(StubServer s, State st) {
        Firework f = waiting(st);
        if (f != null)
            s.publish(StubServer.topic("world"), "002002000001", obj("sender", tuser(s.store().account(f.sender)),
                    "num", f.num, "setOffTime", f.setOffTime));
    }

    /** Runs r under the server's lock at time at (ms), unless the server was reset meanwhile. */
    static void later(StubServer s, long at, Runnable r) {
        Store store = s.store();
        TIMER.schedule(() -> {
            synchronized (s.lock) {
                if (s.store() == store)
                    r.run();
            }
        }, Math.max(0, at - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    private static Object setOff(Call c) throws Fail {
        int num = c.integer("num");
        if (num < 10 || num > 1000)
            throw new Fail(2, "10 to 1000 fireworks");
        State st = c.store().hall;
        c.store().spend(c.me, 1, num * FIREWORK_PRICE, "燃放烟花");
        Firework f = new Firework();
        f.id = st.nextId++;
        f.sender = c.me.userId;
        f.num = num;
        long after = System.currentTimeMillis();
        for (Firework o : st.fireworks)
            if (!o.off)
                after = Math.max(after, o.setOffTime);
        f.setOffTime = after + st.fireworksDelayMs;
        st.fireworks.add(f);
        WalletApi.rewardSent(c.store(), c.me, 63, f.id, num * FIREWORK_PRICE);
        SocialApi.post(c, Im.ADMIN, null, AccountApi.WORLD_GROUP, "002000009000", obj("sender", tuser(c.me), "num", num));
        if (waiting(st) == f)
            publishWaitInfo(c.server, st);
        StubServer s = c.server;
        later(s, f.setOffTime, () -> {
            f.off = true;
            f.shares = split(num * FIREWORK_PRICE, num);
            s.publish(StubServer.topic("world"), "002002000002", obj("sender", tuser(s.store().account(f.sender)), "id", f.id));
            publishWaitInfo(s, st);
            later(s, f.setOffTime + st.fireworksGrabMs, () -> end(s, f));
        });
        return null;
    }

    /** The grab time is over or all is grabbed: the rest goes back and the world chat is told. */
    private static void end(StubServer s, Firework f) {
        if (f.ended)
            return;
        f.ended = true;
        long rest = 0;
        for (long share : f.shares)
            rest += share;
        f.shares.clear();
        Store.Account sender = s.store().account(f.sender);
        if (rest > 0)
            s.store().change(sender, 1, rest, "烟花退回");
        SocialApi.post(s, Im.ADMIN, null, AccountApi.WORLD_GROUP, "002000009001",
                obj("sender", tuser(sender), "receiverNum", f.receivers.size(), "id", f.id));
    }

    /** A woman grabs one share of a firework that went off. */
    private static Object receive(Call c) throws Fail {
        Firework f = firework(c);
        if (!f.off)
            throw new Fail(1, "烟花还未燃放");
        if (f.ended && f.receivers.size() < f.num)
            throw new Fail(1, "烟花已过期");
        for (long[] r : f.receivers)
            if (r[0] == c.me.userId)
                throw new Fail(1, "已经领取过了");
        if (f.shares.isEmpty())
            throw new Fail(1, "烟花已被抢光");
        if (c.me.gender != 0)
            throw new Fail(1, "只有女生可以领取烟花");
        long share = f.shares.remove(0);
        c.store().change(c.me, 1, share, "领取烟花");
        f.receivers.add(new long[]{c.me.userId, share, System.currentTimeMillis()});
        WalletApi.rewardReceived(c.store(), c.me, c.store().account(f.sender), 64, f.id, share);
        if (f.shares.isEmpty())
            end(c.server, f);
        return AccountApi.obj("num", share);
    }
}
