package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * The stand-in backend's party endpoints (part of the stand-in server, see StubServer). A party
 * makes its IM group {@code <platformCode>_<partyId>_party}; a party with a gift costs its owner
 * gift price x gift num x userNum diamonds up front (code 9 when short), handed to each signed-in
 * participant the owner confirms and refunded for the rest when the party is cancelled or
 * finished. Applications reach the owner over MQTT (type 002001004001); agreeing makes the
 * applicant a participant and a member of the party chat. Sign-in needs the party to have begun
 * and the user to be within {@link #SIGN_DISTANCE_M} metres of its place. Server notices go into
 * the party chat as custom messages (types 002000010xxx).
 */
public final class PartyApi {
    private PartyApi() {}

    public static final double SIGN_DISTANCE_M = 1000;
    static final int NOT_FOUND = 14;

    public static class Party {
        public long id, owner, startTime;
        public Long sourceId;
        public int source, userNum, payType, state;
        public String name, desc = "", imId;
        public boolean offerHotelAir, anonymous, deleted;
        /** {name, city, address, coordinate{latitude, longitude}} as the app sent it. */
        public JsonObject place;
        public Long giftId;
        public int giftNum;
        /** Diamonds the owner paid for gifts and not yet handed out. */
        public long escrow;
        /** Agreed participants, those signed in, those given their gift; the chat's members. */
        public final Set<Long> users = new LinkedHashSet<>(), signed = new LinkedHashSet<>(),
                confirmed = new LinkedHashSet<>(), chat = new LinkedHashSet<>();
    }

    public static class Apply {
        public long id, partyId, userId;
        public int joinTime, state;
        public boolean isOfferHotel, isOfferAir;
        public String content = "";
    }

    public static class State {
        public final Map<Long, Party> parties = new LinkedHashMap<>();
        public final List<Apply> applies = new ArrayList<>();
        long nextId = 1, nextApplyId = 1;
    }

    static void routes(StubServer s) {
        s.auth("/api/hall/party/can_anonymous", c -> {
            checkAnonymous(c);
            return null;
        });
        s.auth("/api/hall/party/create", PartyApi::create);
        s.auth("/api/hall/party/cities", c -> {
            Map<String, Integer> cities = new LinkedHashMap<>();
            for (Party p : c.store().parties.parties.values())
                if (!p.deleted && p.state == 0)
                    cities.merge(city(p), 1, Integer::sum);
            JsonArray out = new JsonArray();
            cities.forEach((name, num) -> {
                JsonObject o = AccountApi.obj("name", name);
                o.addProperty("num", num);
                out.add(o);
            });
            return AccountApi.obj("cities", out);
        });
        s.auth("/api/hall/party/all", c -> {
            List<Party> list = new ArrayList<>();
            for (Party p : c.store().parties.parties.values())
                if (!p.deleted && p.state == 0 && inCity(c, p))
                    list.add(p);
            return AccountApi.obj("parties", items(c, ProfileApi.page(c, list, p -> p.id, "pageSize")));
        });
        s.auth("/api/hall/party/my_v2", c -> {
            List<Party> list = new ArrayList<>();
            for (Party p : c.store().parties.parties.values())
                if (!p.deleted && inCity(c, p) && (p.owner == c.me.userId || apply(c, p, c.me.userId) != null))
                    list.add(0, p);
            return AccountApi.obj("parties", items(c, ProfileApi.pageNo(c, list)));
        });
        s.auth("/api/hall/party/detail", PartyApi::detail);
        s.auth("/api/hall/party/users", c -> AccountApi.obj("users", party(c, "partyId").users));
        s.auth("/api/hall/party/sign/users", c -> AccountApi.obj("users", party(c, "partyId").signed));
        s.auth("/api/hall/party/confirm/users", c -> AccountApi.obj("users", party(c, "partyId").confirmed));
        s.auth("/api/hall/party/apply", PartyApi::applyTo);
        s.auth("/api/hall/party/apply/cancel", c -> {
            Party p = party(c, "partyId");
            Apply a = apply(c, p, c.me.userId);
            if (a == null || a.state != 0)
                throw new Fail(1, "no pending application");
            c.store().parties.applies.remove(a);
            return null;
        });
        s.auth("/api/hall/party/apply/list", c -> applies(c, false));
        s.auth("/api/hall/party/apply/agreed_list", c -> applies(c, true));
        s.auth("/api/hall/party/apply/agree", c -> handle(c, true));
        s.auth("/api/hall/party/apply/refuse", c -> handle(c, false));
        s.auth("/api/hall/party/apply/delete", c -> {
            Apply a = ownedApply(c);
            if (a.state == 1)
                throw new Fail(1, "an agreed application stays");
            c.store().parties.applies.remove(a);
            return null;
        });
        s.auth("/api/hall/party/apply/clear", c -> {
            Party p = owned(c, "partyId");
            c.store().parties.applies.removeIf(a -> a.partyId == p.id && a.state != 1);
            return null;
        });
        s.auth("/api/hall/party/sign", PartyApi::sign);
        s.auth("/api/hall/party/confirm", PartyApi::confirm);
        s.auth("/api/hall/party/cancel", c -> end(c, 2));
        s.auth("/api/hall/party/finish", c -> end(c, 1));
        s.auth("/api/hall/party/delete", c -> {
            Party p = owned(c, "partyId");
            if (p.state == 0)
                throw new Fail(1, "cancel or finish the party first");
            p.deleted = true;
            c.im().dismissGroup(p.imId, StubServer.imId(c.me.userId));
            return null;
        });
        s.auth("/api/hall/party/group/member/list", c -> AccountApi.obj("users",
                ProfileApi.tusers(c.store(), party(c, "groupId").chat)));
        s.auth("/api/hall/party/group/infos", c -> {
            JsonArray out = new JsonArray();
            for (long id : c.longs("groupIds")) {
                Party p = c.store().parties.parties.get(id);
                if (p == null || p.deleted)
                    continue;
                JsonObject o = AccountApi.obj("id", id);
                o.addProperty("name", p.name);
                o.addProperty("portrait", cover(c));
                out.add(o);
            }
            return AccountApi.obj("groups", out);
        });
        s.auth("/api/hall/party/group/member/add", c -> members(c, true));
        s.auth("/api/hall/party/group/member/remove", c -> members(c, false));
        s.auth("/api/hall/party/group/exit", c -> {
            Party p = party(c, "groupId");
            if (p.owner == c.me.userId)
                throw new Fail(1, "the organizer can't leave the party chat");
            if (!p.chat.contains(c.me.userId))
                throw new Fail(1, "not in the party chat");
            ProfileApi.groupNotify(c, p.imId, "002000010012", AccountApi.obj("user", ProfileApi.tuser(c.me)));
            p.chat.remove(c.me.userId);
            c.im().removeMember(p.imId, StubServer.imId(c.me.userId), StubServer.imId(c.me.userId));
            return null;
        });
    }

    // ---- lookups ----

    /** The party of a field; code 14 (party not found) when absent or deleted. */
    static Party party(Call c, String field) throws Fail {
        Party p = c.store().parties.parties.get(c.lng(field));
        if (p == null || p.deleted)
            throw new Fail(NOT_FOUND, "no such party");
        return p;
    }

    static Party owned(Call c, String field) throws Fail {
        Party p = party(c, field);
        if (p.owner != c.me.userId)
            throw new Fail(1, "only the organizer can do this");
        return p;
    }

    private static Apply apply(Call c, Party p, long userId) {
        for (Apply a : c.store().parties.applies)
            if (a.partyId == p.id && a.userId == userId)
                return a;
        return null;
    }

    private static Apply ownedApply(Call c) throws Fail {
        long id = c.lng("applyId");
        for (Apply a : c.store().parties.applies) {
            Party p = c.store().parties.parties.get(a.partyId);
            if (a.id == id && p.owner == c.me.userId && !p.deleted)
                return a;
        }
        throw new Fail(1, "no such application");
    }

    private static String city(Party p) {
        JsonElement city = p.place.get("city");
        return city == null || city.isJsonNull() ? "" : city.getAsString();
    }

    private static boolean inCity(Call c, Party p) {
        String city = c.opt("city");
        return city == null || city.isEmpty() || city.equals(city(p));
    }

    private static String cover(Call c) {
        return c.server.baseUrl() + "files/static/party_cover.png";
    }

    private static boolean began(Party p) {
        return System.currentTimeMillis() >= p.startTime;
    }

    private static JsonArray tags(Party p) {
        JsonArray tags = new JsonArray();
        tags.add(p.payType == 0 ? "AA制" : "发起人买单");
        if (p.offerHotelAir)
            tags.add("包机酒");
        return tags;
    }

    /** 0 not applied, 1 applying, 2 joined. */
    private static int applyState(Call c, Party p) {
        Apply a = apply(c, p, c.me.userId);
        return p.users.contains(c.me.userId) ? 2 : a != null && a.state == 0 ? 1 : 0;
    }

    private static JsonArray items(Call c, Collection<Party> parties) {
        JsonArray out = new JsonArray();
        for (Party p : parties) {
            JsonObject o = AccountApi.obj("id", p.id);
            o.addProperty("userId", p.owner);
            o.addProperty("name", p.name);
            o.addProperty("cover", cover(c));
            o.addProperty("source", p.source);
            o.addProperty("userNum", p.userNum);
            o.add("place", p.place);
            o.addProperty("startTime", p.startTime);
            o.add("tags", tags(p));
            o.addProperty("state", p.state);
            o.addProperty("applyState", applyState(c, p));
            out.add(o);
        }
        return out;
    }

    /** Anonymous parties are for VIPs and certified real persons (code 13 otherwise). */
    private static void checkAnonymous(Call c) throws Fail {
        if (!(c.me.vip != null && c.me.vip > 0 || c.me.isRealPerson))
            throw new Fail(13, "anonymous parties need VIP");
    }

    // ---- handlers ----

    private static Object create(Call c) throws Fail {
        JsonObject b = ProfileApi.body(c);
        Party p = new Party();
        p.name = ProfileApi.nonEmpty(c, "name");
        p.desc = c.opt("desc") == null ? "" : c.opt("desc");
        p.startTime = c.lng("startTime");
        p.userNum = c.integer("userNum");
        p.payType = c.opt("payType") == null ? 0 : c.integer("payType");
        p.source = c.opt("source") == null ? 0 : c.integer("source");
        p.offerHotelAir = "true".equals(c.opt("isOfferHotelAir"));
        p.anonymous = "true".equals(c.opt("isAnonymous"));
        if (p.startTime <= System.currentTimeMillis())
            throw new Fail(2, "the party must start in the future");
        if (p.userNum < 1 || p.userNum > 100)
            throw new Fail(2, "userNum must be 1 to 100");
        if (p.payType != 0 && p.payType != 1 || p.source != 0 && p.source != 1)
            throw new Fail(2, "bad payType or source");
        JsonElement place = b.get("place");
        if (place == null || !place.isJsonObject() || !place.getAsJsonObject().has("coordinate"))
            throw new Fail(2, "the party needs a place with coordinates");
        p.place = place.getAsJsonObject();
        ClubApi.Club club = null;
        if (p.source == 1) {
            club = c.store().clubs.clubs.get(c.lng("sourceId"));
            if (club == null || club.owner != c.me.userId)
                throw new Fail(1, "only a club's owner sends a party to it");
            p.sourceId = club.id;
        }
        if (p.anonymous)
            checkAnonymous(c);
        JsonElement gift = b.get("gift");
        if (gift != null && gift.isJsonObject()) {
            p.giftId = gift.getAsJsonObject().get("id").getAsLong();
            p.giftNum = gift.getAsJsonObject().get("num").getAsInt();
            if (WalletApi.giftPrice(p.giftId) <= 0 || p.giftNum <= 0)
                throw new Fail(2, "bad gift");
            p.escrow = WalletApi.giftPrice(p.giftId) * p.giftNum * p.userNum;
            c.store().spend(c.me, 1, p.escrow, "发布聚会礼物");
        }
        State st = c.store().parties;
        p.id = st.nextId++;
        p.owner = c.me.userId;
        p.imId = StubServer.PLATFORM_CODE + "_" + p.id + "_party";
        p.chat.add(c.me.userId);
        st.parties.put(p.id, p);
        c.im().ensureUser(c.me);
        c.im().createGroup(p.imId, "Public", p.name, StubServer.imId(c.me.userId)).faceUrl = cover(c);
        ProfileApi.groupNotify(c, p.imId, "002000010000", null);
        if (club != null)
            for (long member : club.members)
                if (member != c.me.userId) {
                    JsonObject d = AccountApi.obj("groupName", club.name);
                    d.addProperty("partyId", p.id);
                    d.addProperty("partyName", p.name);
                    c.server.publish(StubServer.userTopic(member), "002001004000", d);
                }
        JsonObject o = AccountApi.obj("id", p.id);
        o.addProperty("cover", cover(c));
        return o;
    }

    private static Object detail(Call c) throws Fail {
        Party p = party(c, "partyId");
        JsonObject o = AccountApi.obj("id", p.id);
        o.addProperty("source", p.source);
        o.addProperty("cover", cover(c));
        o.addProperty("bigCover", cover(c));
        o.add("user", ProfileApi.tuser(c.store().account(p.owner)));
        o.addProperty("isAnonymous", p.anonymous);
        o.addProperty("name", p.name);
        o.addProperty("userNum", p.userNum);
        o.addProperty("isOfferHotelAir", p.offerHotelAir);
        if (p.giftId != null) {
            JsonObject gift = AccountApi.obj("id", p.giftId);
            gift.addProperty("num", p.giftNum);
            o.add("gift", gift);
        }
        o.add("place", p.place);
        o.addProperty("startTime", p.startTime);
        o.addProperty("desc", p.desc);
        o.add("tags", tags(p));
        o.addProperty("state", p.state);
        int num = 0;
        for (Apply a : c.store().parties.applies)
            if (a.partyId == p.id)
                num++;
        JsonObject apply = AccountApi.obj("num", num);
        apply.addProperty("state", applyState(c, p));
        o.add("apply", apply);
        return o;
    }

    private static Object applyTo(Call c) throws Fail {
        Party p = party(c, "partyId");
        if (p.owner == c.me.userId)
            throw new Fail(1, "the organizer doesn't apply");
        if (p.state != 0 || began(p))
            throw new Fail(1, "the party takes no more applications");
        if (applyState(c, p) != 0)
            throw new Fail(1, "already applied");
        State st = c.store().parties;
        Apply old = apply(c, p, c.me.userId);
        if (old != null)
            st.applies.remove(old);
        Apply a = new Apply();
        a.id = st.nextApplyId++;
        a.partyId = p.id;
        a.userId = c.me.userId;
        a.joinTime = c.opt("joinTime") == null ? 1 : c.integer("joinTime");
        a.isOfferHotel = "true".equals(c.opt("isOfferHotel"));
        a.isOfferAir = "true".equals(c.opt("isOfferAir"));
        a.content = c.opt("content") == null ? "" : c.opt("content");
        st.applies.add(a);
        c.server.publish(StubServer.userTopic(p.owner), "002001004001", AccountApi.obj("partyId", p.id));
        return null;
    }

    private static Object applies(Call c, boolean agreedOnly) throws Fail {
        Party p = owned(c, "partyId");
        List<Apply> list = new ArrayList<>();
        for (Apply a : c.store().parties.applies)
            if (a.partyId == p.id && (!agreedOnly || a.state == 1))
                list.add(a);
        JsonArray out = new JsonArray();
        for (Apply a : ProfileApi.page(c, list, a -> a.id, "pageSize")) {
            JsonObject o = StubServer.GSON.toJsonTree(a).getAsJsonObject();
            o.remove("partyId");
            o.remove("userId");
            o.add("user", ProfileApi.tuser(c.store().account(a.userId)));
            out.add(o);
        }
        return AccountApi.obj("applies", out);
    }

    /** Agrees (the applicant joins the party and its chat) or refuses a pending application. */
    private static Object handle(Call c, boolean agree) throws Fail {
        Apply a = ownedApply(c);
        Party p = c.store().parties.parties.get(a.partyId);
        if (a.state != 0)
            throw new Fail(1, "this application was already handled");
        if (agree && (p.state != 0 || began(p)))
            throw new Fail(1, "the party takes no more participants");
        a.state = agree ? 1 : 2;
        if (agree) {
            p.users.add(a.userId);
            joinChat(c, p, a.userId);
            ProfileApi.groupNotify(c, p.imId, "002000010009", AccountApi.obj("user", ProfileApi.tuser(c.store().account(a.userId))));
        }
        return null;
    }

    private static boolean joinChat(Call c, Party p, long userId) {
        if (!p.chat.add(userId))
            return false;
        c.im().ensureUser(c.store().account(userId));
        c.im().addMember(p.imId, StubServer.imId(userId), Im.ROLE_MEMBER);
        return true;
    }

    /** JSON {partyId, coordinate{longitude, latitude}}: a participant at the place once it began. */
    private static Object sign(Call c) throws Fail {
        Party p = party(c, "partyId");
        if (!p.users.contains(c.me.userId))
            throw new Fail(1, "not a participant of the party");
        if (p.state != 0 || !began(p))
            throw new Fail(1, "sign-in is open while the party runs");
        if (p.signed.contains(c.me.userId))
            throw new Fail(1, "already signed in");
        JsonElement at = ProfileApi.body(c).get("coordinate");
        if (at == null || !at.isJsonObject())
            throw new Fail(2, "missing coordinate");
        JsonObject where = p.place.getAsJsonObject("coordinate");
        double d = distance(where.get("latitude").getAsDouble(), where.get("longitude").getAsDouble(),
                at.getAsJsonObject().get("latitude").getAsDouble(), at.getAsJsonObject().get("longitude").getAsDouble());
        if (d > SIGN_DISTANCE_M)
            throw new Fail(1, String.format("距离聚会地点%.1f公里，到达后再签到", d / 1000));
        p.signed.add(c.me.userId);
        ProfileApi.groupNotify(c, p.imId, "002000010006", AccountApi.obj("user", ProfileApi.tuser(c.me)));
        return null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The organizer hands the party gift to a signed-in participant (from the prepaid diamonds). */
    private static Object confirm(Call c) throws Fail {
        Party p = owned(c, "partyId");
        long userId = c.lng("userId");
        if (p.giftId == null)
            throw new Fail(1, "the party has no gift");
        if (p.state != 0)
            throw new Fail(1, "the party is over");
        if (!p.signed.contains(userId))
            throw new Fail(1, "the user hasn't signed in");
        if (p.confirmed.contains(userId))
            throw new Fail(1, "the gift was already given");
        long share = WalletApi.giftPrice(p.giftId) * p.giftNum;
        if (p.escrow < share)
            throw new Fail(1, "the party's gifts are all given");
        p.escrow -= share;
        Store.Account to = c.store().account(userId);
        WalletApi.giftGiven(c.store(), c.me, to, p.giftId, p.giftNum, share, "聚会礼物");
        ProfileApi.groupNotify(c, p.imId, "002000010007", AccountApi.obj("user", ProfileApi.tuser(c.me)));
        p.confirmed.add(userId);
        return null;
    }

    /** Cancels (state 2, before it begins) or finishes (state 1, once begun); gifts left go back. */
    private static Object end(Call c, int state) throws Fail {
        Party p = owned(c, "partyId");
        if (p.state != 0)
            throw new Fail(1, "the party is already over");
        if (state == 2 && began(p))
            throw new Fail(1, "a party that began is finished, not cancelled");
        if (state == 1 && !began(p))
            throw new Fail(1, "the party hasn't begun: cancel it instead");
        p.state = state;
        if (p.escrow > 0) {
            c.store().change(c.me, 1, p.escrow, state == 2 ? "聚会取消退还" : "聚会礼物退还");
            p.escrow = 0;
        }
        ProfileApi.groupNotify(c, p.imId, state == 2 ? "002000010005" : "002000010004", null);
        return null;
    }

    /** JSON {groupId, users}: the organizer adds friends to the party chat or removes members. */
    private static Object members(Call c, boolean add) throws Fail {
        Party p = owned(c, "groupId");
        List<Long> ids = new ArrayList<>();
        JsonElement users = ProfileApi.body(c).get("users");
        if (users == null || !users.isJsonArray())
            throw new Fail(400, "missing parameter: users");
        for (JsonElement e : users.getAsJsonArray())
            ids.add(ProfileApi.user(c, e.getAsLong()).userId);
        ids.remove(c.me.userId);
        List<Long> changed = new ArrayList<>();
        for (long id : ids)
            if (add ? joinChat(c, p, id) : p.chat.contains(id))
                changed.add(id);
        if (changed.isEmpty())
            return null;
        JsonObject d = AccountApi.obj("organizer", ProfileApi.tuser(c.me));
        d.add("users", ProfileApi.tusers(c.store(), changed));
        ProfileApi.groupNotify(c, p.imId, add ? "002000010010" : "002000010011", d);
        if (!add)
            for (long id : changed) {
                p.chat.remove(id);
                c.im().removeMember(p.imId, StubServer.imId(id), StubServer.imId(c.me.userId));
            }
        return null;
    }
}
