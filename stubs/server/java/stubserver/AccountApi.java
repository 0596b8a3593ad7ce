package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * The stand-in backend's endpoints of the start chain and of signing in (part of the stand-in
 * server, see StubServer): configs, SMS codes and captchas, sign-in, own profile, dresses, MQTT
 * credentials, IM sign-in info and upload slots.
 */
final class AccountApi {
    private AccountApi() {}

    /** Gifts of the hall config: id, name, income (coins x100). */
    static final Object[][] GIFTS = {
            {1L, "玫瑰", 100L}, {2L, "棒棒糖", 500L}, {3L, "跑车", 10000L}};
    /** Dresses of the hall config: item id, name, type (0 avatar frame .. 4). */
    private static final Object[][] DRESSES = {
            {101L, "星光头像框", 0}, {201L, "粉色气泡", 1}, {301L, "入场座驾", 2}, {401L, "尾灯", 3}, {501L, "勋章", 4}};
    static final long ROSE_ID = 1;
    static final String WORLD_GROUP = StubServer.PLATFORM_CODE + "_world";

    static void routes(StubServer s) {
        s.open("/api/base/config", AccountApi::baseConfig);
        s.open("/api/user/level/configs", c -> levels());
        s.open("/api/user/charm/configs", c -> levels());
        s.open("/api/hall/config", AccountApi::hallConfig);
        s.open("/api/base/captcha", AccountApi::captcha);
        // the device activation on a first install: nothing is measured here, so it is only acknowledged
        s.open("/api/base/activate", c -> null);
        s.open("/api/base/verify", AccountApi::verify);
        s.open("/api/user/passport/loginByPhoneCode", AccountApi::loginByPhoneCode);
        s.open("/api/user/passport/loginByPhone", AccountApi::loginByPhone);
        s.open("/api/user/passport/loginByDypns", c -> {
            throw new Fail(1, "one-key login is not available: no carrier here");
        });
        s.open("/api/user/passport/resetPassword", AccountApi::resetPassword);
        s.open("/api/user/passport/isTokenValid", c -> obj("valid", c.me != null));
        s.auth("/api/user/passport/logout", c -> {
            c.store().revoke(c.server, c.token, false);
            return null;
        });
        s.auth("/api/user/mine/userInfo", AccountApi::mine);
        s.auth("/api/user/mine/updateUserInfo", AccountApi::updateUserInfo);
        s.auth("/api/user/dress/info", AccountApi::dressInfo);
        s.auth("/api/user/mqtt", c -> mqtt(c, c.bool("isOnline") ? "online" : "offline"));
        s.auth("/api/hall/mqtt", c -> mqtt(c, "world"));
        s.auth("/api/user/reportGPS", c -> {
            c.me.longitude = Double.parseDouble(c.str("longitude"));
            c.me.latitude = Double.parseDouble(c.str("latitude"));
            return null;
        });
        s.auth("/api/chat/loginInfo", AccountApi::imLoginInfo);
        s.auth("/api/base/uploadUrl", AccountApi::uploadUrl);
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, StubServer.GSON.toJsonTree(value));
        return o;
    }

    private static Object baseConfig(Call c) {
        String web = c.server.baseUrl() + "files/static/";
        JsonObject o = new JsonObject();
        o.addProperty("fileServerUrl", c.server.baseUrl() + "files/");
        o.addProperty("platformCode", StubServer.PLATFORM_CODE);
        o.addProperty("mqttTopic", StubServer.MQTT_TOPIC);
        o.addProperty("customerService", web + "customer_service.html");
        o.addProperty("userAgreement", web + "user_agreement.html");
        o.addProperty("privacyPolicy", web + "privacy_policy.html");
        o.addProperty("starLevelUrl", web + "star_level.html");
        o.addProperty("vipUrl", web + "vip.html");
        o.addProperty("helpUrl", web + "help.html");
        return o;
    }

    /** Level n needs 100·n² experience, levels 0 to 50. */
    private static Object levels() {
        JsonArray exps = new JsonArray();
        for (int level = 0; level <= 50; level++) {
            JsonObject e = new JsonObject();
            e.addProperty("level", level);
            e.addProperty("exp", 100L * level * level);
            exps.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("exps", exps);
        return o;
    }

    private static Object hallConfig(Call c) {
        String icons = c.server.baseUrl() + "files/static/";
        JsonArray gifts = new JsonArray();
        for (Object[] g : GIFTS) {
            JsonObject o = new JsonObject();
            o.addProperty("giftId", (Long) g[0]);
            o.addProperty("name", (String) g[1]);
            o.addProperty("icon", icons + "gift_" + g[0] + ".png");
            o.addProperty("effect", "");
            o.addProperty("pondLevel", 0);
            o.addProperty("income", (Long) g[2]);
            o.addProperty("desc", "");
            o.addProperty("type", 0);
            o.addProperty("animationType", 0);
            gifts.add(o);
        }
        JsonArray dresses = new JsonArray();
        for (Object[] d : DRESSES) {
            JsonObject o = new JsonObject();
            o.addProperty("itemId", (Long) d[0]);
            o.addProperty("name", (String) d[1]);
            o.addProperty("icon", icons + "dress_" + d[0] + ".png");
            o.addProperty("resource", icons + "dress_" + d[0] + ".png");
            o.addProperty("effect", "");
            dresses.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("gifts", gifts);
        o.addProperty("worldChatRoom", WORLD_GROUP);
        o.addProperty("roseId", ROSE_ID);
        o.add("dresses", dresses);
        o.addProperty("inviteRebateRatio", 0.1);
        o.add("inviteDesc", StubServer.GSON.toJsonTree(Arrays.asList("邀请好友注册", "好友消费你得返利")));
        return o;
    }

    private static Object captcha(Call c) {
        String id = c.store().newCaptcha();
        JsonObject o = new JsonObject();
        o.addProperty("captchaId", id);
        o.addProperty("captchaUrl", c.server.baseUrl() + "captcha/" + id + ".png");
        return o;
    }

    private static String phone(Call c) throws Fail {
        String phone = c.str("phone").trim();
        if (!phone.matches("\\d{6,20}"))
            throw new Fail(1002, "wrong phone number");
        return phone;
    }

    /** Sends an SMS code; after a few codes in a short time the phone needs a captcha (code 6). */
    private static Object verify(Call c) throws Fail {
        String phone = phone(c);
        String captchaId = c.opt("captchaId");
        if (captchaId != null)
            c.store().useCaptcha(captchaId, c.opt("captchaCode"));
        else if (c.store().smsNeedsCaptcha(phone))
            throw new Fail(6, "captcha needed");
        c.store().newSmsCode(phone);
        return new JsonObject();
    }

    /** Signs in with an SMS code; an unknown phone gets a new account (sex not set yet). */
    private static Object loginByPhoneCode(Call c) throws Fail {
        String phone = phone(c);
        c.store().useSmsCode(phone, c.str("code"));
        Store.Account a = c.store().accountByPhone(phone);
        if (a == null)
            a = c.store().newAccount(phone);
        return obj("token", c.store().signIn(c.server, a));
    }

    private static Object loginByPhone(Call c) throws Fail {
        Store.Account a = c.store().accountByPhone(phone(c));
        if (a == null)
            throw new Fail(1004, "phone number not registered");
        if (a.passwordMd5 == null || !a.passwordMd5.equalsIgnoreCase(c.str("password")))
            throw new Fail(1, "wrong phone number or password");
        return obj("token", c.store().signIn(c.server, a));
    }

    private static Object resetPassword(Call c) throws Fail {
        String phone = phone(c);
        String password = c.str("password");
        Store.Account a = c.store().accountByPhone(phone);
        if (a == null)
            throw new Fail(1004, "phone number not registered");
        c.store().useSmsCode(phone, c.str("code"));
        a.passwordMd5 = password.toLowerCase();
        return null;
    }

    private static Object mine(Call c) {
        JsonObject o = StubServer.GSON.toJsonTree(c.me).getAsJsonObject();
        o.addProperty("setPassword", c.me.passwordMd5 != null);
        o.addProperty("bindWechat", false);
        o.addProperty("bindQQ", false);
        o.addProperty("bindWebo", false);
        o.addProperty("canModifyAccount", c.me.account == null);
        o.addProperty("changeNameFee", ProfileApi.nameFee(c.store(), c.me.userId));
        return o;
    }

    private static Object updateUserInfo(Call c) throws Fail {
        Store.Account a = c.me;
        String gender = c.opt("gender");
        if (gender != null && !gender.equals("0") && !gender.equals("1"))
            throw new Fail(2, "gender must be 0 or 1");
        String star = c.opt("star");
        if (star != null && !star.matches("\\d|1[01]"))
            throw new Fail(2, "star must be 0 to 11");
        String nickName = c.opt("nickName");
        if (nickName != null && nickName.trim().isEmpty())
            throw new Fail(2, "empty nickname");
        Long birthday = c.opt("birthday") == null ? null : c.lng("birthday");
        if (nickName != null && !nickName.trim().equals(a.nickName))
            ProfileApi.chargeRename(c.store(), a);
        if (nickName != null)
            a.nickName = nickName.trim();
        if (gender != null)
            a.gender = Integer.parseInt(gender);
        if (star != null)
            a.star = Integer.parseInt(star);
        if (c.opt("portrait") != null)
            a.portrait = c.opt("portrait");
        if (c.opt("sign") != null)
            a.sign = c.opt("sign");
        if (c.opt("region") != null)
            a.region = c.opt("region");
        if (birthday != null)
            a.birthday = birthday;
        if (c.opt("job") != null)
            a.job = c.opt("job");
        c.im().ensureUser(a);
        return null;
    }

    /** The dresses of the given type that each listed user wears. */
    private static Object dressInfo(Call c) throws Fail {
        int type = c.integer("type");
        long now = System.currentTimeMillis();
        JsonArray users = new JsonArray();
        for (long id : c.longs("userIds")) {
            Store.Account a = c.store().account(id);
            if (a == null)
                continue;
            JsonArray dresses = new JsonArray();
            for (Store.Dress d : a.dresses)
                if (d.type == type && (d.endTime == 0 || d.endTime > now))
                    dresses.add(StubServer.GSON.toJsonTree(d));
            JsonObject u = new JsonObject();
            u.addProperty("userId", id);
            u.add("dresses", dresses);
            users.add(u);
        }
        return obj("users", users);
    }

    /** Credentials for one of the app's three MQTT clients, valid for a day. */
    private static Object mqtt(Call c, String kind) {
        String token = Store.randomHex(16);
        c.store().mqttTokens.put(token, c.me.userId);
        c.store().sessions.get(c.token).mqttTokens.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("serverUrl", Broker.host());
        o.addProperty("clientId", StubServer.imId(c.me.userId) + "_" + kind);
        o.addProperty("username", String.valueOf(c.me.userId));
        o.addProperty("token", token);
        o.addProperty("expireTime", System.currentTimeMillis() + 24 * 3600_000L);
        return o;
    }

    /** The IM id and userSig that the IM SDK signs in with; the sig lives as long as the token. */
    private static Object imLoginInfo(Call c) {
        Store.Session s = c.store().sessions.get(c.token);
        if (s.imSig == null) {
            s.imSig = Store.randomHex(24);
            c.im().ensureUser(c.me);
            c.im().addSig(s.imSig, StubServer.imId(c.me.userId));
        }
        JsonObject o = new JsonObject();
        o.addProperty("chatId", StubServer.imId(c.me.userId));
        o.addProperty("password", s.imSig);
        return o;
    }

    /** A slot to PUT one file into; the file is then read at fileServerUrl + path. */
    private static Object uploadUrl(Call c) throws Fail {
        String name = c.str("file");
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "u/" + c.me.userId + "/" + Store.randomHex(6) + "/" + name;
        c.store().uploadSlots.put(path, c.str("contentType"));
        JsonObject o = new JsonObject();
        o.addProperty("url", c.server.baseUrl() + "upload/" + path);
        o.addProperty("path", path);
        return o;
    }
}
