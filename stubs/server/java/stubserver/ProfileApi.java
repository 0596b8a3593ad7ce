/*
 * Registers each profile and account-settings handler on the server through routes, and each one
 * is registered with s.auth. The handlers keep their data in memory, in the State reached through
 * Store.profiles. A Profile is created the first time a user is looked up, and me() stamps it with
 * lastSeen. Handlers either return JSON built with AccountApi.obj or throw Fail with a code, which
 * ends the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * The stand-in backend's profile and account-settings endpoints (part of the stand-in server, see
 * StubServer): user infos, remarks, extend info (body data, labels), profile videos, reports, the
 * block list, online state, the nickname fee, phone and password, privacy switches, invitations,
 * real-name certification (recorded, never certified: the face check stands in refused) and
 * real-person submissions (recorded, never reviewed). Also the helpers the other modules share.
 */
public final class ProfileApi {
    private ProfileApi() {}

    /** A nickname change after the first costs this many diamonds (coin 1, x100). */
    public static final long NAME_FEE = 1000;
    static final long VERIFY_TOKEN_TTL_MS = 10 * 60_000;

    /** A user's settings and extras; the JSON of /user/setting/info is the first four fields. */
    public static class Profile {
        public boolean closeMaster, hideOnline, hidePlace, taskSwitch = true;
        public transient int nameChanges;
        /** The JSON of /user/info/extend's {@code extend}: no body data and no labels until set. */
        public transient JsonObject extend = emptyExtend();
        public transient String videoUrl;
        public transient long videoDuration, lastSeen;
        public transient String inviteCode;
        /** The inviter, with the bind time (ms) and the bind's id; 0 while unbound. */
        public transient long inviter, inviteTime, inviteId;
        /** Real-name: the last request (name, number, certifyId); never certified. */
        public transient String certName, certNumber, certifyId;
        /** Real person: 0 none, 1 base info completed, 2 submitted (waits for review), 3 passed. */
        public transient int realPersonState;
        public transient JsonElement realPersonInfo, realPersonSubmit;
        public transient String authCode;
    }

    public static class Report {
        public long id, from, userId, time;
        public String title, content;
        public List<String> images;
    }

    public static class State {
        public final Map<Long, Profile> profiles = new HashMap<>();
        public final List<Report> reports = new ArrayList<>();
        /** Tokens of /user/mine/verifyPhone: token → {userId, expiry}. */
        final Map<String, long[]> phoneTokens = new HashMap<>();
        long nextId = 1;
    }

    static void routes(StubServer s) {
        s.auth("/api/user/info/userInfo", ProfileApi::userInfo);
        s.auth("/api/user/info/extend", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.longs("userIds")) {
                JsonObject u = new JsonObject();
                u.add("extend", profile(c.store(), id).extend);
                users.add(u);
            }
            return AccountApi.obj("users", users);
        });
        s.auth("/api/user/info/extend/modify", ProfileApi::modifyExtend);
        s.auth("/api/user/video/upload", c -> {
            String url = c.str("url");
            if (!c.store().files.containsKey(url))
                throw new Fail(2, "no such uploaded file: " + url);
            me(c).videoUrl = url;
            me(c).videoDuration = c.lng("duration");
            return null;
        });
        s.auth("/api/user/video/info", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.longs("userIds")) {
                Profile p = profile(c.store(), id);
                if (p.videoUrl == null)
                    continue;
                JsonObject u = AccountApi.obj("userId", id);
                u.addProperty("url", p.videoUrl);
                u.addProperty("duration", p.videoDuration);
                users.add(u);
            }
            return AccountApi.obj("users", users);
        });
        s.auth("/api/user/reportUser", ProfileApi::report);
        s.auth("/api/online/state", ProfileApi::onlineState);
        s.auth("/api/user/mine/bindPhone", ProfileApi::bindPhone);
        s.auth("/api/user/mine/verifyPhone", ProfileApi::verifyPhone);
        s.auth("/api/user/mine/changePhone", ProfileApi::changePhone);
        s.auth("/api/user/mine/setPassword", c -> {
            if (c.me.passwordMd5 != null)
                throw new Fail(1, "a password is already set: change it instead");
            c.me.passwordMd5 = md5Param(c, "password");
            return null;
        });
        s.auth("/api/user/mine/updatePassword", c -> {
            if (c.me.passwordMd5 == null || !c.me.passwordMd5.equalsIgnoreCase(c.str("oldPassword")))
                throw new Fail(1, "wrong old password");
            c.me.passwordMd5 = md5Param(c, "newPassword");
            return null;
        });
        s.auth("/api/user/setting/info", c -> me(c));
        s.auth("/api/user/setting/online", c -> {
            me(c).hideOnline = c.bool("hide");
            return null;
        });
        s.auth("/api/user/setting/place", c -> {
            me(c).hidePlace = c.bool("hide");
            return null;
        });
        s.auth("/api/user/setting/master", c -> {
            me(c).closeMaster = c.bool("close");
            return null;
        });
        s.auth("/api/user/setting/task", c -> {
            me(c).taskSwitch = c.bool("switch");
            return null;
        });
        s.auth("/api/user/invitation/info", ProfileApi::invitationInfo);
        s.auth("/api/user/invitation/bind", ProfileApi::bindInviter);
        s.auth("/api/user/invitation/users/valid", c -> invited(c, true));
        s.auth("/api/user/invitation/users/invalid", c -> invited(c, false));
        s.auth("/api/user/certify/info", c -> {
            // certified accounts only (none here: the face check never passes)
            JsonObject o = new JsonObject();
            if (c.me.isCertified) {
                JsonObject info = AccountApi.obj("name", me(c).certName);
                info.addProperty("number", me(c).certNumber);
                o.add("info", info);
            }
            return o;
        });
        s.auth("/api/user/certify/id", c -> {
            Profile p = me(c);
            p.certName = nonEmpty(c, "name");
            p.certNumber = nonEmpty(c, "number");
            p.certifyId = "cert" + Store.randomHex(8);
            System.out.println("[stub-server] real-name request of " + c.me.userId + ": certifyId " + p.certifyId);
            return AccountApi.obj("certifyId", p.certifyId);
        });
        s.auth("/api/user/certify/verify", c -> {
            if (!c.str("certifyId").equals(me(c).certifyId))
                throw new Fail(2, "unknown certifyId");
            throw new Fail(1, "人脸核验未通过");
        });
        s.auth("/api/user/certify", c -> {
            Profile p = me(c);
            p.certName = nonEmpty(c, "name");
            p.certNumber = nonEmpty(c, "number");
            return AccountApi.obj("url", c.server.baseUrl() + "files/static/certify.html");
        });
        s.auth("/api/user/real_person/info", c -> AccountApi.obj("state", me(c).realPersonState));
        s.auth("/api/user/real_person/complete", c -> {
            Profile p = me(c);
            if (p.realPersonState >= 2)
                throw new Fail(1, "already submitted");
            nonEmpty(c, "job");
            p.realPersonInfo = body(c);
            p.realPersonState = 1;
            return null;
        });
        s.auth("/api/user/real_person/auth_code", c -> {
            me(c).authCode = String.format("%04d", Store.RANDOM.nextInt(10_000));
            return AccountApi.obj("authCode", me(c).authCode);
        });
        s.auth("/api/user/real_person/submit", ProfileApi::realPersonSubmit);
    }

    // ---- helpers shared by the stand-in's modules ----

    /** The state of a user's profile, made on first use. */
    public static Profile profile(Store store, long userId) {
        return store.profiles.profiles.computeIfAbsent(userId, k -> new Profile());
    }

    static Profile me(Call c) {
        Profile p = profile(c.store(), c.me.userId);
        p.lastSeen = System.currentTimeMillis();
        return p;
    }

    /** The account of a user id, or code 1007 (no such user). */
    static Store.Account user(Call c, long userId) throws Fail {
        Store.Account a = c.store().account(userId);
        if (a == null)
            throw new Fail(1007, "no such user: " + userId);
        return a;
    }

    /** The app's TUser JSON of an account (no phone or login name). */
    static JsonObject tuser(Store.Account a) {
        JsonObject o = StubServer.GSON.toJsonTree(a).getAsJsonObject();
        o.remove("phone");
        o.remove("account");
        return o;
    }

    /** A custom IM element with the app's notify JSON {type, time, data}. */
    static JsonObject imNotify(String type, Object data) {
        JsonObject o = AccountApi.obj("type", type);
        o.addProperty("time", System.currentTimeMillis());
        o.add("data", StubServer.GSON.toJsonTree(data));
        return Im.custom(o.toString());
    }

    /** Sends a server notice into an IM group, as the administrator. */
    static void groupNotify(Call c, String groupId, String type, Object data) {
        c.im().send(Im.ADMIN, null, groupId, imNotify(type, data));
    }

    /** A TUser list of user ids, for notify data. */
    static JsonArray tusers(Store store, Iterable<Long> ids) {
        JsonArray out = new JsonArray();
        for (long id : ids)
            if (store.account(id) != null)
                out.add(tuser(store.account(id)));
        return out;
    }

    /**
     * One page of a list kept oldest first, served newest first: the items with an id below
     * {@code lastId} (all when absent), at most {@code pageSize} (field "pageSize", default 20).
     */
    static <T> List<T> page(Call c, List<T> oldestFirst, ToLongFunction<T> id, String sizeField) throws Fail {
        long lastId = c.opt("lastId") == null ? Long.MAX_VALUE : c.lng("lastId");
        int size = c.opt(sizeField) == null ? 20 : c.integer(sizeField);
        List<T> out = new ArrayList<>();
        for (int i = oldestFirst.size() - 1; i >= 0 && out.size() < size; i--)
            if (id.applyAsLong(oldestFirst.get(i)) < lastId)
                out.add(oldestFirst.get(i));
        return out;
    }

    /** One page by page number (1-based "pageNo", "pageSize"). */
    static <T> List<T> pageNo(Call c, List<T> list) throws Fail {
        long no = Math.max(1, c.lng("pageNo")), size = Math.max(0, c.lng("pageSize"));
        int from = (int) Math.min(list.size(), (no - 1) * size);
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + size)));
    }

    /** The JSON object body (code 400 without one). */
    static JsonObject body(Call c) throws Fail {
        if (c.json == null || !c.json.isJsonObject())
            throw new Fail(400, "missing JSON body");
        return c.json.getAsJsonObject();
    }

    static String nonEmpty(Call c, String field) throws Fail {
        String v = c.str(field).trim();
        if (v.isEmpty())
            throw new Fail(2, "empty " + field);
        return v;
    }

    /** The nickname fee the next change costs: the first change is free. */
    static long nameFee(Store store, long userId) {
        return profile(store, userId).nameChanges == 0 ? 0 : NAME_FEE;
    }

    /** Charges a nickname change (code 9 when short) and counts it. */
    static void chargeRename(Store store, Store.Account a) throws Fail {
        long fee = nameFee(store, a.userId);
        if (fee > 0)
            store.spend(a, 1, fee, "修改昵称");
        profile(store, a.userId).nameChanges++;
    }

    // ---- handlers ----

    private static Object userInfo(Call c) throws Fail {
        JsonArray users = new JsonArray();
        for (long id : c.longs("userIds")) {
            Store.Account a = c.store().account(id);
            JsonObject u = a == null ? AccountApi.obj("userId", id) : tuser(a);
            u.addProperty("code", a == null ? 1 : 0);
            u.addProperty("remark", SocialApi.remark(c.store(), c.me.userId, id));
            users.add(u);
        }
        return AccountApi.obj("users", users);
    }

    private static Object modifyExtend(Call c) throws Fail {
        body(c);
        Profile p = me(c);
        JsonObject e = p.extend;
        for (String k : new String[]{"height", "weight", "bust", "waist", "hips"})
            if (c.opt(k) != null) {
                int v = c.integer(k);
                if (v <= 0 || v > 300)
                    throw new Fail(2, k + " out of range");
                e.addProperty(k, v);
            }
        JsonElement labels = c.json.getAsJsonObject().get("labels");
        if (labels != null && labels.isJsonArray())
            e.add("labels", labels);
        return null;
    }

    private static JsonObject emptyExtend() {
        JsonObject e = new JsonObject();
        e.add("labels", new JsonArray());
        e.add("visitCountries", new JsonArray());
        return e;
    }

    private static Object report(Call c) throws Fail {
        Report r = new Report();
        r.userId = user(c, c.lng("userId")).userId;
        r.from = c.me.userId;
        r.title = nonEmpty(c, "title");
        r.content = c.opt("content") == null ? "" : c.opt("content");
        r.images = c.opt("images") == null ? new ArrayList<>() : c.strings("images");
        for (String path : r.images)
            if (!c.store().files.containsKey(path))
                throw new Fail(2, "no such uploaded file: " + path);
        r.id = c.store().profiles.nextId++;
        r.time = System.currentTimeMillis();
        c.store().profiles.reports.add(r);
        System.out.println("[stub-server] report " + r.id + " of user " + r.userId + " by " + r.from + ": " + r.title);
        return null;
    }

    /** Online: signed in on some device; a user who hides their state shows offline with no time. */
    private static Object onlineState(Call c) throws Fail {
        me(c);
        JsonArray out = new JsonArray();
        for (long id : c.longs("userIds")) {
            JsonObject o = AccountApi.obj("userId", id);
            Store.Account a = c.store().account(id);
            o.addProperty("code", a == null ? 1 : 0);
            if (a != null) {
                Profile p = profile(c.store(), id);
                boolean online = false;
                for (Store.Session s : c.store().sessions.values())
                    online |= s.userId == id;
                if (online)
                    p.lastSeen = System.currentTimeMillis();
                o.addProperty("online", online && !p.hideOnline);
                o.addProperty("time", p.hideOnline ? 0 : p.lastSeen);
            }
            out.add(o);
        }
        return AccountApi.obj("onlines", out);
    }

    private static String newPhone(Call c) throws Fail {
        String phone = c.str("phone").trim();
        if (!phone.matches("\\d{6,20}"))
            throw new Fail(1002, "wrong phone number");
        if (c.store().accountByPhone(phone) != null)
            throw new Fail(1003, "phone number in use");
        return phone;
    }

    private static Object bindPhone(Call c) throws Fail {
        if (c.me.phone != null)
            throw new Fail(1005, "the account already has a phone number");
        String phone = newPhone(c);
        c.store().useSmsCode(phone, c.str("code"));
        c.me.phone = phone;
        return null;
    }

    /** Checks the code sent to the account's own phone and hands out a token for changePhone. */
    private static Object verifyPhone(Call c) throws Fail {
        String phone = c.str("phone").trim();
        if (!phone.equals(c.me.phone))
            throw new Fail(1002, "not the account's phone number");
        c.store().useSmsCode(phone, c.str("code"));
        String token = Store.randomHex(12);
        c.store().profiles.phoneTokens.put(token, new long[]{c.me.userId, System.currentTimeMillis() + VERIFY_TOKEN_TTL_MS});
        return AccountApi.obj("token", token);
    }

    private static Object changePhone(Call c) throws Fail {
        long[] t = c.store().profiles.phoneTokens.get(c.str("token"));
        if (t == null || t[0] != c.me.userId || t[1] < System.currentTimeMillis())
            throw new Fail(1, "verify the old phone number first");
        String phone = newPhone(c);
        c.store().useSmsCode(phone, c.str("code"));
        c.store().profiles.phoneTokens.remove(c.str("token"));
        c.me.phone = phone;
        return null;
    }

    private static String md5Param(Call c, String field) throws Fail {
        String v = c.str(field).trim().toLowerCase();
        if (!v.matches("[0-9a-f]{32}"))
            throw new Fail(2, field + " must be an MD5 hex string");
        return v;
    }

    private static String inviteCode(Store store, long userId) {
        Profile p = profile(store, userId);
        while (p.inviteCode == null) {
            String code = Long.toString(100_000 + Store.RANDOM.nextInt(900_000), 36).toUpperCase();
            if (inviter(store, code) == null)
                p.inviteCode = code;
        }
        return p.inviteCode;
    }

    private static Long inviter(Store store, String code) {
        for (Map.Entry<Long, Profile> e : store.profiles.profiles.entrySet())
            if (code.equalsIgnoreCase(e.getValue().inviteCode))
                return e.getKey();
        return null;
    }

    /** Rebate earned from invitees: none, as no invitee ever pays (billing never succeeds). */
    private static Object invitationInfo(Call c) {
        Profile p = me(c);
        JsonObject o = AccountApi.obj("inviteCode", inviteCode(c.store(), c.me.userId));
        if (p.inviter != 0) {
            JsonObject parent = AccountApi.obj("bindTime", p.inviteTime);
            parent.add("user", tuser(c.store().account(p.inviter)));
            o.add("parent", parent);
        }
        o.addProperty("reward", 0);
        return o;
    }

    private static Object bindInviter(Call c) throws Fail {
        Profile p = me(c);
        Long inviter = inviter(c.store(), c.str("code").trim());
        if (inviter == null)
            throw new Fail(1, "no such invitation code");
        if (inviter == c.me.userId || profile(c.store(), inviter).inviter == c.me.userId)
            throw new Fail(1, "can't bind yourself or your own invitee");
        if (p.inviter != 0)
            throw new Fail(1, "an inviter is already bound");
        p.inviter = inviter;
        p.inviteTime = System.currentTimeMillis();
        p.inviteId = c.store().profiles.nextId++;
        return new JsonObject();
    }

    /** Invitees newest first; valid ones finished their registration (set their sex). */
    private static Object invited(Call c, boolean valid) throws Fail {
        List<Map.Entry<Long, Profile>> mine = new ArrayList<>();
        for (Map.Entry<Long, Profile> e : c.store().profiles.profiles.entrySet()) {
            Store.Account a = c.store().account(e.getKey());
            if (e.getValue().inviter == c.me.userId && a != null && (a.gender != 2) == valid)
                mine.add(e);
        }
        mine.sort((x, y) -> Long.compare(x.getValue().inviteId, y.getValue().inviteId));
        JsonArray users = new JsonArray();
        for (Map.Entry<Long, Profile> e : page(c, mine, e -> e.getValue().inviteId, "pageSize")) {
            JsonObject o = AccountApi.obj("id", e.getValue().inviteId);
            o.add("user", tuser(c.store().account(e.getKey())));
            o.addProperty("bindTime", e.getValue().inviteTime);
            users.add(o);
        }
        return AccountApi.obj("users", users);
    }

    private static Object realPersonSubmit(Call c) throws Fail {
        Profile p = me(c);
        if (p.realPersonState == 0)
            throw new Fail(1, "complete the base info first");
        if (p.realPersonState >= 2)
            throw new Fail(1, "already submitted");
        JsonObject body = body(c);
        JsonElement video = body.get("video");
        if (video == null || !video.isJsonObject() || !video.getAsJsonObject().has("url"))
            throw new Fail(2, "a video is needed");
        List<String> paths = new ArrayList<>();
        paths.add(video.getAsJsonObject().get("url").getAsString());
        if (body.get("photos") != null && body.get("photos").isJsonArray())
            for (JsonElement ph : body.getAsJsonArray("photos"))
                paths.add(ph.getAsJsonObject().get("url").getAsString());
        for (String path : paths)
            if (!c.store().files.containsKey(path))
                throw new Fail(2, "no such uploaded file: " + path);
        p.realPersonSubmit = body;
        p.realPersonState = 2;
        System.out.println("[stub-server] real-person submission of " + c.me.userId + " recorded (no reviewer here)");
        return null;
    }
}
