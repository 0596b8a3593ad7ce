package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * The stand-in backend's friend, gift and master-game endpoints (part of the stand-in server, see
 * StubServer): friend requests with a gift, friends, remarks and the blacklist (the friendships
 * and blacklists themselves are the IM service's), gifts, and the master game. Also the helpers
 * the other endpoint modules share: user JSON, gift prices, custom IM messages.
 *
 * <p>Gifts cost their price (the gift's income in /hall/config, coins x100) times the number in
 * coin 1, code 9 when short; the receiver gets the same amount as income in coin 2.
 */
final class SocialApi {
    private SocialApi() {}

    /** A friend request: state 0 pending, 1 agreed, 2 refused. */
    static class Apply {
        long id, from, to, giftId, time;
        int giftNum, state;
        String content;
        boolean deleted;
    }

    static class State {
        final List<Apply> applies = new ArrayList<>();
        /** owner → (user → remark). */
        final Map<Long, Map<Long, String>> remarks = new HashMap<>();
        /** owner → (blacklisted user → record id), newest last. */
        final Map<Long, Map<Long, Long>> blackIds = new HashMap<>();
        /** artist → master. */
        final Map<Long, Long> masters = new HashMap<>();
        /** The price to become a user's master now; MASTER_PRICE until first bought. */
        final Map<Long, Long> masterPrices = new HashMap<>();
        long nextId = 1;
    }

    /** The first price of the master game, coins x100; each purchase raises it by a fifth. */
    static final long MASTER_PRICE = 1000;
    /** The artist's share of a master purchase, in percent; the previous master gets the rest. */
    static final int MASTER_REBATE = 10;

    static void routes(StubServer s) {
        s.auth("/api/user/relation/friend/apply/send", SocialApi::applySend);
        s.auth("/api/user/relation/friend/apply/list", SocialApi::applyList);
        s.auth("/api/user/relation/friend/apply/agree", c -> answer(c, 1));
        s.auth("/api/user/relation/friend/apply/refuse", c -> answer(c, 2));
        s.auth("/api/user/relation/friend/apply/delete", c -> {
            for (Apply a : st(c).applies)
                if (a.id == c.lng("id") && a.to == c.me.userId)
                    a.deleted = true;
            return null;
        });
        s.auth("/api/user/relation/friend/apply/clear", c -> {
            for (Apply a : st(c).applies)
                if (a.to == c.me.userId)
                    a.deleted = true;
            return null;
        });
        s.auth("/api/user/relation/friend/delete", c -> {
            Store.Account other = account(c, "userId");
            if (!c.im().areFriends(imId(c.me), imId(other)))
                throw new Fail(1, "not friends");
            c.im().removeFriends(imId(c.me), imId(other));
            return null;
        });
        s.auth("/api/user/relation/friend/black/add", c -> {
            Store.Account other = account(c, "userId");
            if (other == c.me)
                throw new Fail(2, "cannot block yourself");
            if (c.im().areFriends(imId(c.me), imId(other)))
                c.im().removeFriends(imId(c.me), imId(other));
            c.im().setBlack(imId(c.me), imId(other), true);
            st(c).blackIds.computeIfAbsent(c.me.userId, k -> new LinkedHashMap<>()).put(other.userId, st(c).nextId++);
            return null;
        });
        s.auth("/api/user/relation/friend/black/delete", c -> {
            Store.Account other = account(c, "userId");
            c.im().setBlack(imId(c.me), imId(other), false);
            st(c).blackIds.getOrDefault(c.me.userId, new HashMap<>()).remove(other.userId);
            return null;
        });
        s.auth("/api/user/relation/friend/black/list", SocialApi::blackList);
        s.auth("/api/user/info/setRemark", c -> {
            Store.Account other = account(c, "userId");
            st(c).remarks.computeIfAbsent(c.me.userId, k -> new HashMap<>()).put(other.userId, c.str("remark"));
            return null;
        });
        s.auth("/api/user/info/deleteRemark", c -> {
            st(c).remarks.getOrDefault(c.me.userId, new HashMap<>()).remove(c.lng("userId"));
            return null;
        });
        s.auth("/api/hall/gift/shop", SocialApi::giftShop);
        s.auth("/api/user/master/info", SocialApi::masterInfo);
        s.auth("/api/user/master/infos", SocialApi::masterInfos);
        s.auth("/api/user/master/artist", c -> {
            JsonArray users = new JsonArray();
            for (Map.Entry<Long, Long> e : st(c).masters.entrySet())
                if (e.getValue() == c.me.userId)
                    users.add(user(c, c.store().account(e.getKey())));
            return AccountApi.obj("users", users);
        });
        s.auth("/api/user/master/buy", SocialApi::masterBuy);
        s.auth("/api/user/master/stop", SocialApi::masterStop);
    }

    static State st(Call c) {
        return c.store().social;
    }

    static String imId(Store.Account a) {
        return StubServer.imId(a.userId);
    }

    /** The account named by a parameter: code 404 when there is none. */
    static Store.Account account(Call c, String param) throws Fail {
        Store.Account a = c.store().account(c.lng(param));
        if (a == null)
            throw new Fail(404, "no such user");
        return a;
    }

    /** The TUser JSON of an account, without its phone. */
    static JsonObject tuser(Store.Account a) {
        JsonObject o = StubServer.GSON.toJsonTree(a).getAsJsonObject();
        o.remove("phone");
        o.remove("account");
        return o;
    }

    /** The TUser JSON of an account as the caller sees it, with the caller's remark. */
    static JsonObject user(Call c, Store.Account a) {
        JsonObject o = tuser(a);
        if (c.me != null)
            o.addProperty("remark", remark(c.store(), c.me.userId, a.userId));
        return o;
    }

    /** The remark owner gave user, or null (for /user/info/userInfo). */
    static String remark(Store store, long owner, long user) {
        return store.social.remarks.getOrDefault(owner, new HashMap<>()).get(user);
    }

    /** Posts the app's custom IM message {type, time, data} as sender into a C2C chat or a group. */
    static Im.Msg post(Call c, String sender, String userID, String groupID, String type, Object data) {
        return post(c.server, sender, userID, groupID, type, data);
    }

    static Im.Msg post(StubServer s, String sender, String userID, String groupID, String type, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("time", System.currentTimeMillis());
        o.add("data", data instanceof JsonElement ? (JsonElement) data : StubServer.GSON.toJsonTree(data));
        return s.im().send(sender, userID, groupID, Im.custom(o.toString()));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** The price of one gift (coins x100): code 404 for an unknown gift. */
    static long giftPrice(long giftId) throws Fail {
        long price = WalletApi.giftPrice(giftId);
        if (price <= 0)
            throw new Fail(404, "no such gift");
        return price;
    }

    /** from pays num gifts, to gets them as income; code 9 when from is short. */
    static void give(Call c, Store.Account from, Store.Account to, long giftId, int num) throws Fail {
        if (num < 1)
            throw new Fail(2, "num must be at least 1");
        if (from == to)
            throw new Fail(2, "cannot give to yourself");
        long amount = giftPrice(giftId) * num;
        c.store().spend(from, 1, amount, "赠送礼物");
        WalletApi.giftGiven(c.store(), from, to, giftId, num, amount, "收到礼物");
    }

    private static JsonObject gift(Call c) throws Fail {
        JsonElement g = c.json == null || !c.json.isJsonObject() ? null : c.json.getAsJsonObject().get("gift");
        if (g == null || !g.isJsonObject() || !g.getAsJsonObject().has("id") || !g.getAsJsonObject().has("num"))
            throw new Fail(400, "missing parameter: gift");
        return g.getAsJsonObject();
    }

    private static Object applySend(Call c) throws Fail {
        Store.Account to = account(c, "userId");
        JsonObject gift = gift(c);
        if (c.im().areFriends(imId(c.me), imId(to)))
            throw new Fail(1013, "already friends");
        for (Apply a : st(c).applies)
            if (a.from == c.me.userId && a.to == to.userId && a.state == 0)
                throw new Fail(1014, "a request is already waiting");
        if (c.im().set(c.im().blacks, imId(to)).contains(imId(c.me)))
            throw new Fail(1, "对方已将你拉黑");
        give(c, c.me, to, gift.get("id").getAsLong(), gift.get("num").getAsInt());
        Apply a = new Apply();
        a.id = st(c).nextId++;
        a.from = c.me.userId;
        a.to = to.userId;
        a.content = c.opt("content") == null ? "" : c.opt("content");
        a.giftId = gift.get("id").getAsLong();
        a.giftNum = gift.get("num").getAsInt();
        a.time = System.currentTimeMillis();
        st(c).applies.add(a);
        c.im().friendApplication(imId(to), imId(c.me), a.content);
        c.server.publish(StubServer.userTopic(to.userId), "002001002000", obj("user", tuser(c.me), "content", a.content));
        return null;
    }

    /** The requests the caller received, newest first, before lastId. */
    private static Object applyList(Call c) throws Fail {
        long lastId = c.opt("lastId") == null ? Long.MAX_VALUE : c.lng("lastId");
        int size = c.integer("pageSize");
        JsonArray out = new JsonArray();
        List<Apply> list = st(c).applies;
        for (int i = list.size() - 1; i >= 0 && out.size() < size; i--) {
            Apply a = list.get(i);
            if (a.to != c.me.userId || a.deleted || a.id >= lastId)
                continue;
            out.add(obj("id", a.id, "user", user(c, c.store().account(a.from)), "content", a.content,
                    "state", a.state, "time", a.time, "gift", obj("id", a.giftId, "num", a.giftNum)));
        }
        return AccountApi.obj("applies", out);
    }

    /** Agrees to (1) or refuses (2) the pending requests from userId; agreeing makes IM friends. */
    private static Object answer(Call c, int state) throws Fail {
        Store.Account from = account(c, "userId");
        boolean found = false;
        for (Apply a : st(c).applies)
            if (a.from == from.userId && a.to == c.me.userId && a.state == 0) {
                a.state = state;
                found = true;
            }
        if (!found)
            throw new Fail(1, "no waiting request from this user");
        if (state == 1 && !c.im().areFriends(imId(c.me), imId(from)))
            c.im().addFriends(imId(c.me), imId(from));
        return null;
    }

    private static Object blackList(Call c) throws Fail {
        long lastId = c.opt("lastId") == null ? Long.MAX_VALUE : c.lng("lastId");
        int size = c.integer("pageSize");
        List<Map.Entry<Long, Long>> list = new ArrayList<>(st(c).blackIds.getOrDefault(c.me.userId, new HashMap<>()).entrySet());
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && out.size() < size; i--)
            if (list.get(i).getValue() < lastId)
                out.add(obj("id", list.get(i).getValue(), "user", user(c, c.store().account(list.get(i).getKey()))));
        return AccountApi.obj("users", out);
    }

    /** A gift: posted into the two users' chat, and on the world chat unless private. */
    private static Object giftShop(Call c) throws Fail {
        Store.Account to = account(c, "userId");
        JsonObject gift = gift(c);
        long giftId = gift.get("id").getAsLong();
        int num = gift.get("num").getAsInt();
        give(c, c.me, to, giftId, num);
        post(c, imId(c.me), imId(to), null, "002000002000", obj("from", tuser(c.me), "gift", obj("id", giftId), "num", num));
        if (!"true".equals(c.opt("isPrivateGift")))
            post(c, Im.ADMIN, null, AccountApi.WORLD_GROUP, "002000002001", obj("sender", tuser(c.me),
                    "receiver", tuser(to), "gift", obj("id", giftId), "num", num));
        return null;
    }

    static long masterPrice(Call c, long userId) {
        return st(c).masterPrices.getOrDefault(userId, MASTER_PRICE);
    }

    /** userId's master, whether it is the caller's master, and the price to become it. */
    private static Object masterInfo(Call c) throws Fail {
        Store.Account a = account(c, "userId");
        Long master = st(c).masters.get(a.userId);
        return obj("master", master == null ? null : user(c, c.store().account(master)),
                "isMyMaster", st(c).masters.get(c.me.userId) != null && st(c).masters.get(c.me.userId) == a.userId,
                "price", masterPrice(c, a.userId));
    }

    private static Object masterInfos(Call c) throws Fail {
        JsonArray out = new JsonArray();
        for (long id : c.longs("userIds")) {
            Long master = st(c).masters.get(id);
            if (master != null)
                out.add(obj("userId", id, "master", user(c, c.store().account(master))));
        }
        return AccountApi.obj("users", out);
    }

    /**
     * The caller becomes userId's master for the current price (code 1 when userId closed the game in
     * the privacy settings, 2 when it changed meanwhile, 9 when short): the artist gets a tenth, a
     * previous master the rest; the next price is a fifth higher.
     */
    private static Object masterBuy(Call c) throws Fail {
        Store.Account artist = account(c, "userId");
        long price = masterPrice(c, artist.userId);
        Long old = st(c).masters.get(artist.userId);
        if (artist == c.me)
            throw new Fail(2, "cannot become your own master");
        if (ProfileApi.profile(c.store(), artist.userId).closeMaster)
            throw new Fail(1, "this user has closed the master game");
        if (old != null && old == c.me.userId)
            throw new Fail(1, "you are already the master");
        if (c.lng("price") != price)
            throw new Fail(1, "the price has changed");
        c.store().spend(c.me, 1, price, "成为小主");
        long rebate = price * MASTER_REBATE / 100;
        c.store().change(artist, 2, rebate, "小主返利");
        if (old != null)
            c.store().change(c.store().account(old), 1, price - rebate, "小主被抢");
        st(c).masters.put(artist.userId, c.me.userId);
        st(c).masterPrices.put(artist.userId, (price * 6 / 5 + 99) / 100 * 100);
        post(c, imId(c.me), imId(artist), null, "002000001000", obj("from", tuser(c.me), "price", price));
        post(c, imId(c.me), imId(artist), null, "002000001001", obj("from", tuser(c.me), "artist", tuser(artist)));
        post(c, Im.ADMIN, imId(artist), null, "002000001003", obj("from", tuser(c.me), "income", rebate));
        if (old != null)
            post(c, Im.ADMIN, StubServer.imId(old), null, "002000001001", obj("from", tuser(c.me), "artist", tuser(artist)));
        post(c, Im.ADMIN, null, AccountApi.WORLD_GROUP, "002000001004", obj("master", tuser(c.me),
                "artist", tuser(artist), "price", price));
        return null;
    }

    /** The caller ends the master game with their master userId. */
    private static Object masterStop(Call c) throws Fail {
        Store.Account master = account(c, "userId");
        Long mine = st(c).masters.get(c.me.userId);
        if (mine == null || mine != master.userId)
            throw new Fail(1, "this user is not your master");
        st(c).masters.remove(c.me.userId);
        post(c, imId(c.me), imId(master), null, "002000001002", obj("from", tuser(c.me)));
        return null;
    }
}
