package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

import static stubserver.SocialApi.obj;
import static stubserver.SocialApi.post;
import static stubserver.SocialApi.tuser;
import static stubserver.SocialApi.user;

/**
 * The stand-in backend's red packets and truth-or-dare game (part of the stand-in server, see
 * StubServer). A packet takes its amount from the sender's coin 1 (code 9 when short), is posted
 * into the club, party or world chat as the custom message 002000005000, and is split at random
 * into its number of shares; each account opens a packet once (told to the club or party chat as
 * 002000005001; an emptied world packet as 002000005002), and what is left when it times out goes
 * back to the sender. A truth-or-dare game is such a packet (type 6): once all of it is
 * opened, the punishNum receivers who got the most must submit the task within
 * {@link State#taskTimeMs}. Each packet sent and each share opened goes into the wallet's reward
 * logs ({@link WalletApi#rewardSent}, {@link WalletApi#rewardReceived}).
 */
final class PacketApi {
    private PacketApi() {}

    static class Packet {
        long id, sender, amount, time;
        /** The app's packet type: 0 club, 3 world, 4 party, 6 truth-or-dare. */
        int type, num;
        String groupID, desc;
        List<Long> shares;
        /** userId, num, time (ms). */
        final List<long[]> receivers = new ArrayList<>();
        int gameType, taskType, punishNum;
        long endTime;
        boolean ended;
        final List<Long> taskUsers = new ArrayList<>();
        final Map<Long, JsonObject> submissions = new LinkedHashMap<>();
    }

    static class State {
        public long packetTimeoutMs = 24 * 3600_000L;
        public long taskTimeMs = 3600_000L;
        final Map<Long, Packet> packets = new LinkedHashMap<>();
        long nextId = 1;
    }

    /** The truth (gameType 0) and dare (1) tasks offered; type 0 wants images, 1 a video. */
    private static final Object[][] TASKS = {
            {0, 0, "发一张你最近的自拍"}, {0, 0, "晒一张你手机里最有趣的照片"}, {0, 1, "录一段视频说说你的理想型"},
            {1, 0, "拍一张你现在的鬼脸"}, {1, 1, "录一段视频唱一首歌"}, {1, 1, "录一段视频跳一支舞"}};

    static void routes(StubServer s) {
        s.auth("/api/chat/packet/send", PacketApi::send);
        s.auth("/api/chat/packet/receive", PacketApi::receive);
        s.auth("/api/chat/packet/info", c -> {
            Packet p = packet(c, "packetId");
            JsonObject o = obj("sender", user(c, c.store().account(p.sender)), "desc", p.desc,
                    "isTimeout", timedOut(c, p), "num", p.num, "item", item(p));
            for (long[] r : p.receivers)
                if (r[0] == c.me.userId)
                    o.add("my", obj("num", r[1]));
            return o;
        });
        s.auth("/api/chat/packet/receive_info", c -> {
            Packet p = packet(c, "packetId");
            JsonArray receivers = new JsonArray();
            for (long[] r : p.receivers)
                receivers.add(obj("user", user(c, c.store().account(r[0])), "num", r[1], "time", r[2]));
            return obj("sender", user(c, c.store().account(p.sender)), "desc", p.desc, "isTimeout", timedOut(c, p),
                    "num", p.num, "allocation", 1, "item", item(p), "receivers", receivers);
        });
        s.auth("/api/hall/truth_dare/config", c -> {
            JsonArray tasks = new JsonArray();
            for (Object[] t : TASKS)
                tasks.add(obj("gameType", t[0], "type", t[1], "content", t[2]));
            return AccountApi.obj("tasks", tasks);
        });
        s.auth("/api/hall/truth_dare/play", PacketApi::play);
        s.auth("/api/hall/truth_dare/info", c -> AccountApi.obj("punishNum", packet(c, "packetId").punishNum));
        s.auth("/api/hall/truth_dare/task/users", c -> AccountApi.obj("users", packet(c, "packetId").taskUsers));
        s.auth("/api/hall/truth_dare/task/list", c -> {
            String groupID = groupID(c.integer("groupType") == 0 ? 1 : 3, c.lng("groupId"));
            JsonArray tasks = new JsonArray();
            for (Packet p : c.store().packets.packets.values())
                if (p.type == 6 && p.groupID.equals(groupID) && !p.ended && p.taskUsers.contains(c.me.userId)
                        && !p.submissions.containsKey(c.me.userId))
                    tasks.add(obj("gameId", p.id, "gameType", p.gameType, "type", p.taskType, "content", p.desc, "endTime", p.endTime));
            return AccountApi.obj("tasks", tasks);
        });
        s.auth("/api/hall/truth_dare/task/submit", PacketApi::submit);
    }

    /** The IM group of a packet target: 1 club, 2 world, 3 party. */
    static String groupID(int target, Long targetId) throws Fail {
        if (target == 2)
            return AccountApi.WORLD_GROUP;
        if ((target != 1 && target != 3) || targetId == null)
            throw new Fail(2, "target must be 1 club, 2 world or 3 party, with its id");
        return StubServer.imId(targetId) + (target == 3 ? "_party" : "");
    }

    private static Packet packet(Call c, String param) throws Fail {
        Packet p = c.store().packets.packets.get(c.lng(param));
        if (p == null)
            throw new Fail(404, "no such packet");
        return p;
    }

    private static boolean timedOut(Call c, Packet p) {
        return System.currentTimeMillis() > p.time + c.store().packets.packetTimeoutMs;
    }

    private static JsonObject item(Packet p) {
        return obj("id", AccountApi.ROSE_ID, "num", p.amount, "remain", p.shares.size());
    }

    private static long num(JsonObject o, String key) throws Fail {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull())
            throw new Fail(400, "missing parameter: " + key);
        try {
            return e.getAsLong();
        } catch (RuntimeException x) {
            throw new Fail(2, "not a number: " + key);
        }
    }

    /** A new packet in groupID, paid by the caller and posted into the chat. */
    private static Packet create(Call c, String groupID, int type, long amount, int num, String desc) throws Fail {
        Im.Group g = c.im().groups.get(groupID);
        if (g == null)
            throw new Fail(404, "no such group");
        if (!groupID.equals(AccountApi.WORLD_GROUP) && !g.members.containsKey(StubServer.imId(c.me.userId)))
            throw new Fail(1, "你不在该群中");
        if (num < 1 || amount < num)
            throw new Fail(2, "at least one share and one coin x100 per share");
        c.store().spend(c.me, 1, amount, type == 6 ? "大冒险红包" : "发红包");
        State st = c.store().packets;
        Packet p = new Packet();
        p.id = st.nextId++;
        p.sender = c.me.userId;
        p.groupID = groupID;
        p.type = type;
        p.amount = amount;
        p.num = num;
        p.desc = desc == null ? "" : desc;
        p.time = System.currentTimeMillis();
        p.shares = HallApi.split(amount, num);
        st.packets.put(p.id, p);
        WalletApi.rewardSent(c.store(), c.me, rewardType(type), p.id, amount);
        post(c, StubServer.imId(c.me.userId), null, groupID, "002000005000", AccountApi.obj("packet",
                obj("id", p.id, "type", type, "desc", p.desc)));
        StubServer s = c.server;
        HallApi.later(s, p.time + st.packetTimeoutMs, () -> {
            long rest = 0;
            for (long share : p.shares)
                rest += share;
            p.shares.clear();
            if (rest > 0)
                s.store().change(s.store().account(p.sender), 1, rest, "红包退回");
        });
        return p;
    }

    /** The wallet's reward log type of sending a packet of the type (receiving it: one more). */
    private static int rewardType(int type) {
        return type == 0 ? 12 : type == 3 ? 76 : type == 4 ? 79 : 83;
    }

    private static Object send(Call c) throws Fail {
        if (c.json == null || !c.json.isJsonObject())
            throw new Fail(400, "missing JSON body");
        JsonObject o = c.json.getAsJsonObject();
        int target = (int) num(o, "target");
        Long targetId = o.has("targetId") && !o.get("targetId").isJsonNull() ? num(o, "targetId") : null;
        Packet p = create(c, groupID(target, targetId), target == 1 ? 0 : target == 2 ? 3 : 4, num(o, "amount"),
                (int) num(o, "num"), c.opt("desc"));
        if (target == 1)
            post(c, Im.ADMIN, null, AccountApi.WORLD_GROUP, "002000005003", obj("sender", tuser(c.me),
                    "club", obj("groupId", targetId, "groupName", c.im().groups.get(p.groupID).groupName), "amount", p.amount));
        return null;
    }

    /** The caller opens a packet once and gets the next share (coin 1). */
    private static Object receive(Call c) throws Fail {
        Packet p = packet(c, "packetId");
        Im.Group g = c.im().groups.get(p.groupID);
        if (!p.groupID.equals(AccountApi.WORLD_GROUP) && (g == null || !g.members.containsKey(StubServer.imId(c.me.userId))))
            throw new Fail(1, "你不在该群中");
        for (long[] r : p.receivers)
            if (r[0] == c.me.userId)
                throw new Fail(1, "你已经领过这个红包了");
        if (p.shares.isEmpty())
            throw new Fail(1, timedOut(c, p) ? "红包已过期" : "红包已被领完");
        if (timedOut(c, p))
            throw new Fail(1, "红包已过期");
        long share = p.shares.remove(0);
        c.store().change(c.me, 1, share, "领红包");
        p.receivers.add(new long[]{c.me.userId, share, System.currentTimeMillis()});
        Store.Account sender = c.store().account(p.sender);
        WalletApi.rewardReceived(c.store(), c.me, sender, rewardType(p.type) + 1, p.id, share);
        if (p.type != 3)
            post(c, Im.ADMIN, null, p.groupID, "002000005001", obj("sender", tuser(sender), "opener", tuser(c.me),
                    "packet", obj("id", p.id, "type", p.type), "remain", p.shares.size()));
        if (p.shares.isEmpty() && p.type == 3)
            post(c, Im.ADMIN, null, p.groupID, "002000005002", obj("from", tuser(sender), "packet", obj("id", p.id)));
        if (p.shares.isEmpty() && p.type == 6)
            begin(c.server, p);
        return AccountApi.obj("num", share);
    }

    /** The game's packet is all opened: the punishNum who got most have taskTimeMs for the task. */
    private static void begin(StubServer s, Packet p) {
        List<long[]> ranked = new ArrayList<>(p.receivers);
        ranked.sort(Comparator.comparingLong((long[] r) -> -r[1]).thenComparingLong(r -> r[2]));
        JsonArray users = new JsonArray();
        for (int i = 0; i < p.punishNum && i < ranked.size(); i++) {
            p.taskUsers.add(ranked.get(i)[0]);
            users.add(tuser(s.store().account(ranked.get(i)[0])));
        }
        p.endTime = System.currentTimeMillis() + s.store().packets.taskTimeMs;
        post(s, Im.ADMIN, null, p.groupID, "002000011000", obj("packetId", p.id, "users", users));
        HallApi.later(s, p.endTime, () -> {
            if (p.ended)
                return;
            JsonArray late = new JsonArray();
            for (long id : p.taskUsers)
                if (!p.submissions.containsKey(id))
                    late.add(tuser(s.store().account(id)));
            post(s, Im.ADMIN, null, p.groupID, "002000011001", AccountApi.obj("users", late));
            end(s, p);
        });
    }

    private static void end(StubServer s, Packet p) {
        p.ended = true;
        post(s, Im.ADMIN, null, p.groupID, "002000011003", AccountApi.obj("packetId", p.id));
    }

    /** A truth-or-dare packet in a club (groupType 0) or party (1); gameId is the packet's id. */
    private static Object play(Call c) throws Fail {
        if (c.json == null || !c.json.isJsonObject())
            throw new Fail(400, "missing JSON body");
        JsonObject o = c.json.getAsJsonObject();
        int groupType = (int) num(o, "groupType"), packetNum = (int) num(o, "packetNum"), punishNum = (int) num(o, "punishNum");
        long groupId = num(o, "groupId");
        if (punishNum < 1 || punishNum > 3 || punishNum > packetNum)
            throw new Fail(2, "punishNum is 1 to 3 and at most packetNum");
        String content = c.str("taskContent");
        Packet p = create(c, groupID(groupType == 0 ? 1 : 3, groupId), 6, num(o, "giftNum"), packetNum, content);
        p.gameType = (int) num(o, "gameType");
        p.taskType = (int) num(o, "taskType");
        p.punishNum = punishNum;
        String name = c.im().groups.get(p.groupID).groupName;
        post(c, Im.ADMIN, null, AccountApi.WORLD_GROUP, "002000011004", obj("sender", tuser(c.me),
                groupType == 0 ? "club" : "party", groupType == 0 ? obj("groupId", groupId, "groupName", name) : obj("id", groupId, "name", name),
                "amount", p.amount));
        return AccountApi.obj("gameId", p.id);
    }

    private static Object submit(Call c) throws Fail {
        if (c.json == null || !c.json.isJsonObject())
            throw new Fail(400, "missing JSON body");
        JsonObject o = c.json.getAsJsonObject();
        Packet p = c.store().packets.packets.get(num(o, "gameId"));
        if (p == null || p.type != 6)
            throw new Fail(404, "no such game");
        if (!p.taskUsers.contains(c.me.userId))
            throw new Fail(1, "你没有需要完成的任务");
        if (p.ended || p.submissions.containsKey(c.me.userId))
            throw new Fail(1, p.ended ? "游戏已结束" : "任务已提交");
        JsonElement images = o.get("images"), video = o.get("video");
        boolean hasImages = images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0;
        if (p.taskType == 0 ? !hasImages : video == null || !video.isJsonObject())
            throw new Fail(2, p.taskType == 0 ? "this task wants images" : "this task wants a video");
        JsonObject sub = obj("from", tuser(c.me), "images", hasImages ? images : new JsonArray(), "video", video);
        p.submissions.put(c.me.userId, sub);
        post(c, StubServer.imId(c.me.userId), null, p.groupID, "002000011002", sub);
        if (p.submissions.size() == p.taskUsers.size())
            end(c.server, p);
        return null;
    }
}
