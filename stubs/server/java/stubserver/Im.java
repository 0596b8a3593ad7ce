package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * The stand-in backend's IM service (part of the stand-in server, see StubServer). It holds IM
 * users, friends, blacklists, groups and members, messages and each user's conversations; the IM
 * SDK stand-in keeps no state and calls this API. The server's business endpoints change IM state
 * through the Java methods below (friends made, groups built, messages sent as "administrator"),
 * which tests may also call.
 *
 * <h3>HTTP API</h3>
 * Every call is {@code POST /im/<name>} with a JSON object body and answers HTTP 200 with
 * {@code {code, message, data}} (code 0 = success). Every call but {@code login} carries the header
 * {@code imsession}; an unknown or ended session gives code 401 (the backend token it came from
 * was revoked or logged out).
 * <ul>
 * <li>{@code login {userID, userSig}} → {@code {session, cursor}}: userSig is the {@code password}
 *     of /api/chat/loginInfo, userID its {@code chatId}; code 401 when they don't match. cursor is
 *     where polling starts (older events are not replayed).</li>
 * <li>{@code logout {}}; {@code users {userIDs}} → [profile]; profile = {userID, nickName, faceUrl}.</li>
 * <li>{@code message/send {userID | groupID, elems, cloudCustomData?, priority?, random?,
 *     atUserList?, onlineUserOnly?}} → message. elems is a non-empty array of objects with a
 *     {@code type} ("text" {text}, "custom" {data: UTF-8 text, description, extension}, "image",
 *     "sound", "video", "file", "location", "face", ... kept as given). C2C needs the two to be
 *     friends (20009) and the sender not blacklisted by the receiver (20007); a group needs the
 *     sender to be a member (10011). onlineUserOnly messages are not stored, only delivered.</li>
 * <li>{@code message/insert {userID | groupID, sender, elems}} → message stored for the caller only.</li>
 * <li>{@code message/history {conversationID, count, beforeSeq?}} → [message], newest first.</li>
 * <li>{@code message/find {msgIDs}} → [message] (those the caller can see); {@code message/delete
 *     {msgIDs}} hides them for the caller; {@code message/revoke {msgID}} (sender, or group owner or
 *     admin); {@code message/localData {msgID, data?, intValue?}} keeps local custom data for the
 *     caller.</li>
 * <li>{@code conversation/list} → [conversation]; {@code conversation/get {conversationID}} →
 *     conversation, or code 10007 when there is none; {@code conversation/markRead}, {@code /pin
 *     {conversationID, pinned}}, {@code /clear} (hides its messages for the caller), {@code /delete}.</li>
 * <li>{@code recvOpt/get {userIDs}} → [{userID, c2cReceiveMessageOpt}]; {@code recvOpt/set
 *     {userIDs | groupID, opt}} (0 receive, 2 receive without notice).</li>
 * <li>{@code group/join {groupID}} (only AVChatRoom groups: others are joined through the app's
 *     server, 10014; 10013 when already a member), {@code group/quit {groupID}} (not the owner),
 *     {@code group/infos {groupIDs}} → [group] in request order, {@code {groupID, resultCode:
 *     10010}} for an unknown one, {@code group/joined} → [group], {@code group/members {groupID}}
 *     → [member].</li>
 * <li>{@code friend/list} → [profile]; {@code black/list} → [profile].</li>
 * <li>{@code poll {cursor, waitMs?}} → {@code {cursor, events}}: the caller's events after cursor;
 *     with waitMs (at most 10000) the call waits that long for one.</li>
 * </ul>
 * message = {msgID, seq, timestamp (s), conversationID, sender, nickName, faceUrl, userID (the
 * peer, C2C only), groupID, isSelf, isRead, isPeerRead, revoked, elems, cloudCustomData, priority,
 * random, atUserList, localCustomData, localCustomInt}. conversation = {conversationID
 * ("c2c_&lt;userID&gt;" or "group_&lt;groupID&gt;"), type (1 C2C, 2 group), userID, groupID,
 * showName, faceUrl, unreadCount, isPinned, recvOpt, orderKey, lastMessage}. group = {groupID,
 * groupType, groupName, faceUrl, introduction, notification, owner, createTime, memberCount,
 * role (caller's: 200 member, 300 admin, 400 owner, 0 none), recvOpt, resultCode 0}. member =
 * {userID, nickName, faceUrl, nameCard, role, joinTime}.
 * Events ({seq, type, ...}): message {message}, messageRevoked {msgID, conversationID},
 * conversationChanged {conversation}, c2cRead {userID}, friendAdded {users}, friendDeleted
 * {userIDs}, friendApplication {userID, wording}, blackAdded {users}, blackDeleted {userIDs},
 * memberEnter {groupID, members}, memberLeave {groupID, userID}, kicked {groupID, opUser},
 * groupDismissed {groupID, opUser}.
 */
public class Im {
    public static final String ADMIN = "administrator";
    public static final int ROLE_MEMBER = 200, ROLE_ADMIN = 300, ROLE_OWNER = 400;
    public static final int NOT_SIGNED_IN = 401, NO_CONVERSATION = 10007, NO_GROUP = 10010,
            NOT_MEMBER = 10011, ALREADY_MEMBER = 10013, JOIN_THROUGH_SERVER = 10014,
            NO_USER = 20001, BLACKLISTED = 20007, NOT_FRIENDS = 20009;

    static class User {
        String userID, nickName = "", faceUrl = "";
    }

    static class Member {
        String userID, nameCard = "";
        int role;
        long joinTime;
        int recvOpt;
    }

    public static class Group {
        public String groupID, groupType, groupName, faceUrl = "", introduction = "", notification = "", owner;
        public long createTime;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    public static class Msg {
        public String msgID, sender, receiver, groupID, cloudCustomData = "", nickName, faceUrl;
        /** Set for a message inserted locally: only this user sees it. */
        String onlyFor;
        public long seq, timestamp, random;
        public int priority;
        public boolean revoked;
        public JsonArray elems, atUserList;
    }

    /** A user's view of a conversation. */
    static class Conv {
        boolean pinned;
        long readSeq, clearedSeq;
        int recvOpt;
    }

    private final StubServer server;
    final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sigs = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> sessionSig = new HashMap<>();
    final Map<String, Set<String>> friends = new HashMap<>();
    final Map<String, Set<String>> blacks = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Msg> byId = new HashMap<>();
    /** Messages by conversation key ("c2c:a|b" with a < b, or "group:id"), oldest first. */
    private final Map<String, List<Msg>> byConv = new HashMap<>();
    /** Per user, their conversations by conversation id. */
    private final Map<String, Map<String, Conv>> convs = new HashMap<>();
    private final Map<String, Set<String>> hidden = new HashMap<>();
    private final Map<String, String> localData = new HashMap<>();
    private final Map<String, Integer> localInt = new HashMap<>();
    private final Map<String, List<JsonObject>> events = new HashMap<>();
    private long eventSeq;
    private long msgCounter;

    Im(StubServer server) {
        this.server = server;
        user(ADMIN).nickName = "系统消息";
        createGroup(AccountApi.WORLD_GROUP, "AVChatRoom", "世界", ADMIN);
    }

    static void routes(StubServer s) {
        s.open("/im/login", Im::login);
        s.im("/im/logout", c -> {
            c.im().sessions.remove(c.header("imsession"));
            c.im().sessionSig.remove(c.header("imsession"));
            c.server.lock.notifyAll();
            return null;
        });
        s.im("/im/users", c -> c.im().profiles(c.strings("userIDs")));
        s.im("/im/message/send", c -> c.im().sendFromClient(c));
        s.im("/im/message/insert", c -> c.im().insert(c));
        s.im("/im/message/history", c -> c.im().history(c));
        s.im("/im/message/find", c -> {
            JsonArray out = new JsonArray();
            for (String id : c.strings("msgIDs")) {
                Msg m = c.im().byId.get(id);
                if (m != null && c.im().visible(m, c.imUser))
                    out.add(c.im().view(m, c.imUser));
            }
            return out;
        });
        s.im("/im/message/delete", c -> {
            for (String id : c.strings("msgIDs"))
                c.im().hidden.computeIfAbsent(c.imUser, k -> new HashSet<>()).add(id);
            return null;
        });
        s.im("/im/message/revoke", c -> c.im().revoke(c));
        s.im("/im/message/localData", c -> {
            String key = c.imUser + "/" + c.str("msgID");
            if (c.opt("data") != null)
                c.im().localData.put(key, c.opt("data"));
            if (c.opt("intValue") != null)
                c.im().localInt.put(key, c.integer("intValue"));
            return null;
        });
        s.im("/im/conversation/list", c -> c.im().conversations(c.imUser));
        s.im("/im/conversation/get", c -> {
            String id = c.str("conversationID");
            if (!c.im().convs(c.imUser).containsKey(id))
                throw new Fail(NO_CONVERSATION, "no such conversation");
            return c.im().convView(c.imUser, id);
        });
        s.im("/im/conversation/markRead", c -> c.im().markRead(c.imUser, c.str("conversationID")));
        s.im("/im/conversation/pin", c -> {
            c.im().conv(c.imUser, c.str("conversationID")).pinned = c.bool("pinned");
            return c.im().convView(c.imUser, c.str("conversationID"));
        });
        s.im("/im/conversation/clear", c -> {
            String id = c.str("conversationID");
            List<Msg> list = c.im().messages(c.imUser, id);
            c.im().conv(c.imUser, id).clearedSeq = list.isEmpty() ? 0 : list.get(list.size() - 1).seq;
            return null;
        });
        s.im("/im/conversation/delete", c -> {
            c.im().convs(c.imUser).remove(c.str("conversationID"));
            return null;
        });
        s.im("/im/recvOpt/get", c -> {
            JsonArray out = new JsonArray();
            for (String u : c.strings("userIDs")) {
                Conv cv = c.im().convs(c.imUser).get("c2c_" + u);
                JsonObject o = new JsonObject();
                o.addProperty("userID", u);
                o.addProperty("c2cReceiveMessageOpt", cv == null ? 0 : cv.recvOpt);
                out.add(o);
            }
            return out;
        });
        s.im("/im/recvOpt/set", c -> {
            int opt = c.integer("opt");
            if (c.opt("groupID") != null)
                c.im().member(c.str("groupID"), c.imUser).recvOpt = opt;
            else
                for (String u : c.strings("userIDs"))
                    c.im().conv(c.imUser, "c2c_" + u).recvOpt = opt;
            return null;
        });
        s.im("/im/group/join", c -> {
            Group g = c.im().group(c.str("groupID"));
            if (g.members.containsKey(c.imUser))
                throw new Fail(ALREADY_MEMBER, "already a member");
            if (!g.groupType.equals("AVChatRoom"))
                throw new Fail(JOIN_THROUGH_SERVER, "this group is joined through the app's server");
            c.im().addMember(g.groupID, c.imUser, ROLE_MEMBER);
            return null;
        });
        s.im("/im/group/quit", c -> {
            Group g = c.im().group(c.str("groupID"));
            if (c.imUser.equals(g.owner))
                throw new Fail(2, "the owner cannot quit");
            c.im().member(g.groupID, c.imUser);
            c.im().removeMember(g.groupID, c.imUser, c.imUser);
            return null;
        });
        s.im("/im/group/infos", c -> {
            JsonArray out = new JsonArray();
            for (String id : c.strings("groupIDs")) {
                Group g = c.im().groups.get(id);
                JsonObject o = g != null ? c.im().groupView(g, c.imUser) : AccountApi.obj("groupID", id);
                if (g == null)
                    o.addProperty("resultCode", NO_GROUP);
                out.add(o);
            }
            return out;
        });
        s.im("/im/group/joined", c -> {
            JsonArray out = new JsonArray();
            for (Group g : c.im().groups.values())
                if (g.members.containsKey(c.imUser))
                    out.add(c.im().groupView(g, c.imUser));
            return out;
        });
        s.im("/im/group/members", c -> {
            JsonArray out = new JsonArray();
            for (Member m : c.im().group(c.str("groupID")).members.values())
                out.add(c.im().memberView(m));
            return out;
        });
        s.im("/im/friend/list", c -> c.im().profiles(c.im().set(c.im().friends, c.imUser)));
        s.im("/im/black/list", c -> c.im().profiles(c.im().set(c.im().blacks, c.imUser)));
        s.im("/im/poll", Im::poll);
    }

    // ---- Java API for the server's business endpoints ----

    /** Creates or refreshes the IM user of an account (nickname and portrait). */
    public void ensureUser(Store.Account a) {
        synchronized (server.lock) {
            User u = user(StubServer.imId(a.userId));
            u.nickName = a.nickName;
            u.faceUrl = a.portrait;
        }
    }

    User user(String id) {
        return users.computeIfAbsent(id, k -> {
            User u = new User();
            u.userID = k;
            return u;
        });
    }

    void addSig(String sig, String userID) {
        sigs.put(sig, userID);
    }

    /** Ends a userSig and every IM session signed in with it. */
    void dropSig(String sig) {
        sigs.remove(sig);
        for (Map.Entry<String, String> e : new ArrayList<>(sessionSig.entrySet()))
            if (e.getValue().equals(sig)) {
                sessions.remove(e.getKey());
                sessionSig.remove(e.getKey());
            }
        server.lock.notifyAll();
    }

    /** Makes two users friends (both are told: friendAdded). */
    public void addFriends(String a, String b) {
        synchronized (server.lock) {
            set(friends, a).add(b);
            set(friends, b).add(a);
            event(a, "friendAdded", "users", profiles(Collections.singletonList(b)));
            event(b, "friendAdded", "users", profiles(Collections.singletonList(a)));
        }
    }

    public void removeFriends(String a, String b) {
        synchronized (server.lock) {
            set(friends, a).remove(b);
            set(friends, b).remove(a);
            event(a, "friendDeleted", "userIDs", Collections.singletonList(b));
            event(b, "friendDeleted", "userIDs", Collections.singletonList(a));
        }
    }

    public boolean areFriends(String a, String b) {
        synchronized (server.lock) {
            return set(friends, a).contains(b);
        }
    }

    /** Tells a user of a friend request (friendApplication). */
    public void friendApplication(String to, String from, String wording) {
        synchronized (server.lock) {
            JsonObject e = new JsonObject();
            e.addProperty("userID", from);
            e.addProperty("wording", wording);
            push(to, "friendApplication", e);
        }
    }

    public void setBlack(String owner, String target, boolean black) {
        synchronized (server.lock) {
            if (black && set(blacks, owner).add(target))
                event(owner, "blackAdded", "users", profiles(Collections.singletonList(target)));
            else if (!black && set(blacks, owner).remove(target))
                event(owner, "blackDeleted", "userIDs", Collections.singletonList(target));
        }
    }

    /** A new group; the owner is its first member. Types: "Work", "Public", "AVChatRoom". */
    public Group createGroup(String groupID, String type, String name, String owner) {
        synchronized (server.lock) {
            Group g = new Group();
            g.groupID = groupID;
            g.groupType = type;
            g.groupName = name;
            g.owner = owner;
            g.createTime = System.currentTimeMillis() / 1000;
            groups.put(groupID, g);
            if (!owner.equals(ADMIN))
                addMember(groupID, owner, ROLE_OWNER);
            return g;
        }
    }

    /** Adds a member; the members are told (memberEnter). */
    public void addMember(String groupID, String userID, int role) {
        synchronized (server.lock) {
            Group g = groups.get(groupID);
            Member m = new Member();
            m.userID = userID;
            m.role = role;
            m.joinTime = System.currentTimeMillis() / 1000;
            g.members.put(userID, m);
            JsonArray list = new JsonArray();
            list.add(memberView(m));
            for (String u : g.members.keySet()) {
                JsonObject e = AccountApi.obj("groupID", groupID);
                e.add("members", list);
                push(u, "memberEnter", e);
            }
        }
    }

    /** Removes a member: kicked by opUser, or left when opUser is the member. */
    public void removeMember(String groupID, String userID, String opUser) {
        synchronized (server.lock) {
            Group g = groups.get(groupID);
            if (g == null || g.members.remove(userID) == null)
                return;
            if (!userID.equals(opUser)) {
                JsonObject e = AccountApi.obj("groupID", groupID);
                e.addProperty("opUser", opUser);
                push(userID, "kicked", e);
            }
            for (String u : g.members.keySet()) {
                JsonObject e = AccountApi.obj("groupID", groupID);
                e.addProperty("userID", userID);
                push(u, "memberLeave", e);
            }
        }
    }

    public void setRole(String groupID, String userID, int role) {
        synchronized (server.lock) {
            Member m = groups.get(groupID).members.get(userID);
            if (m != null)
                m.role = role;
            if (role == ROLE_OWNER)
                groups.get(groupID).owner = userID;
        }
    }

    public void dismissGroup(String groupID, String opUser) {
        synchronized (server.lock) {
            Group g = groups.remove(groupID);
            if (g == null)
                return;
            for (String u : g.members.keySet()) {
                JsonObject e = AccountApi.obj("groupID", groupID);
                e.addProperty("opUser", opUser);
                push(u, "groupDismissed", e);
            }
        }
    }

    /** A text element for {@link #send}. */
    public static JsonObject text(String text) {
        JsonObject e = AccountApi.obj("type", "text");
        e.addProperty("text", text);
        return e;
    }

    /** A custom element carrying the app's JSON ({type, time, data}). */
    public static JsonObject custom(String data) {
        JsonObject e = AccountApi.obj("type", "custom");
        e.addProperty("data", data);
        e.addProperty("description", "");
        e.addProperty("extension", "");
        return e;
    }

    /**
     * Sends a message as the server would (no friend or member check): to userID (C2C) or to
     * groupID. sender is usually {@link #ADMIN}.
     */
    public Msg send(String sender, String userID, String groupID, JsonObject... elems) {
        synchronized (server.lock) {
            JsonArray arr = new JsonArray();
            for (JsonObject e : elems)
                arr.add(e);
            Msg m = newMsg(sender, userID, groupID, arr);
            store(m);
            deliver(m, true);
            return m;
        }
    }

    /** The stored messages of a group, oldest first (e.g. the world chat's history). */
    public List<Msg> groupMessages(String groupID) {
        synchronized (server.lock) {
            return byConv.getOrDefault("group:" + groupID, Collections.emptyList());
        }
    }

    /** The texts of the stored messages from one user to another, oldest first. */
    public List<String> c2cTexts(String from, String to) {
        synchronized (server.lock) {
            List<String> out = new ArrayList<>();
            for (Msg m : byConv.getOrDefault(key(from, to), Collections.emptyList()))
                if (m.sender.equals(from) && m.elems.get(0).getAsJsonObject().has("text"))
                    out.add(m.elems.get(0).getAsJsonObject().get("text").getAsString());
            return out;
        }
    }

    // ---- HTTP handlers ----

    private static Object login(Call c) throws Fail {
        Im im = c.im();
        String user = c.str("userID");
        if (!user.equals(im.sigs.get(c.str("userSig"))))
            throw new Fail(NOT_SIGNED_IN, "userSig does not match userID");
        String session = Store.randomHex(16);
        im.sessions.put(session, user);
        im.sessionSig.put(session, c.str("userSig"));
        JsonObject o = AccountApi.obj("session", session);
        o.addProperty("cursor", im.eventSeq);
        return o;
    }

    private Object sendFromClient(Call c) throws Fail {
        String me = c.imUser;
        String to = c.opt("userID"), groupID = c.opt("groupID");
        JsonArray elems = elems(c);
        if (groupID != null) {
            member(groupID, me);
        } else {
            if (to == null || !users.containsKey(to))
                throw new Fail(NO_USER, "no such user");
            if (set(blacks, to).contains(me))
                throw new Fail(BLACKLISTED, "the receiver has blocked you");
            if (!areFriends(me, to))
                throw new Fail(NOT_FRIENDS, "not friends");
        }
        Msg m = newMsg(me, to, groupID, elems);
        if (c.opt("cloudCustomData") != null)
            m.cloudCustomData = c.opt("cloudCustomData");
        if (c.opt("priority") != null)
            m.priority = c.integer("priority");
        if (c.opt("random") != null)
            m.random = c.lng("random");
        JsonObject body = c.json.getAsJsonObject();
        if (body.has("atUserList"))
            m.atUserList = body.getAsJsonArray("atUserList");
        if (!"true".equals(c.opt("onlineUserOnly")))
            store(m);
        deliver(m, false);
        return view(m, me);
    }

    private Object insert(Call c) throws Fail {
        String to = c.opt("userID"), groupID = c.opt("groupID");
        if (to == null && groupID == null)
            throw new Fail(400, "missing parameter: userID or groupID");
        String sender = c.str("sender");
        if (groupID == null && !sender.equals(c.imUser) && !sender.equals(to))
            throw new Fail(2, "the sender of a C2C message is the caller or userID");
        // C2C: the conversation is the caller's with userID, whichever of them sent it
        Msg m = newMsg(sender, sender.equals(c.imUser) ? to : c.imUser, groupID, elems(c));
        m.onlyFor = c.imUser;
        store(m);
        conv(c.imUser, convId(m, c.imUser));
        return view(m, c.imUser);
    }

    private Object history(Call c) throws Fail {
        List<Msg> list = messages(c.imUser, c.str("conversationID"));
        int count = c.opt("count") == null ? 20 : c.integer("count");
        long before = c.opt("beforeSeq") == null ? Long.MAX_VALUE : c.lng("beforeSeq");
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && out.size() < count; i--)
            if (list.get(i).seq < before)
                out.add(view(list.get(i), c.imUser));
        return out;
    }

    private Object revoke(Call c) throws Fail {
        Msg m = byId.get(c.str("msgID"));
        if (m == null || !visible(m, c.imUser))
            throw new Fail(2, "no such message");
        boolean mayRevoke = m.sender.equals(c.imUser);
        if (m.groupID != null && groups.containsKey(m.groupID)) {
            Member me = groups.get(m.groupID).members.get(c.imUser);
            mayRevoke |= me != null && me.role >= ROLE_ADMIN;
        }
        if (!mayRevoke)
            throw new Fail(2, "only the sender or a group admin can revoke");
        m.revoked = true;
        for (String u : audience(m)) {
            JsonObject e = AccountApi.obj("msgID", m.msgID);
            e.addProperty("conversationID", convId(m, u));
            push(u, "messageRevoked", e);
        }
        return null;
    }

    private Object markRead(String me, String convId) {
        List<Msg> list = messages(me, convId);
        Conv cv = conv(me, convId);
        cv.readSeq = list.isEmpty() ? cv.readSeq : list.get(list.size() - 1).seq;
        push(me, "conversationChanged", AccountApi.obj("conversation", convView(me, convId)));
        if (convId.startsWith("c2c_"))
            push(convId.substring(4), "c2cRead", AccountApi.obj("userID", me));
        return null;
    }

    private static Object poll(Call c) throws Fail {
        long cursor = c.lng("cursor");
        long deadline = System.currentTimeMillis() + Math.min(10_000, c.opt("waitMs") == null ? 0 : c.lng("waitMs"));
        Im im = c.im();
        JsonArray out = new JsonArray();
        while (true) {
            for (JsonObject e : im.events.getOrDefault(c.imUser, Collections.emptyList()))
                if (e.get("seq").getAsLong() > cursor)
                    out.add(e);
            long left = deadline - System.currentTimeMillis();
            if (out.size() > 0 || left <= 0 || im != c.server.im() || !im.sessions.containsKey(c.header("imsession")))
                break;
            try {
                c.server.lock.wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
        JsonObject o = AccountApi.obj("cursor", out.size() == 0 ? Math.max(cursor, 0) : out.get(out.size() - 1).getAsJsonObject().get("seq").getAsLong());
        o.add("events", out);
        return o;
    }

    // ---- internals ----

    /** The IM user of a session header, or null. */
    String sessionUser(String session) {
        return session == null ? null : sessions.get(session);
    }

    private JsonArray elems(Call c) throws Fail {
        JsonElement e = c.json == null || !c.json.isJsonObject() ? null : c.json.getAsJsonObject().get("elems");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0)
            throw new Fail(400, "missing parameter: elems");
        for (JsonElement el : e.getAsJsonArray())
            if (!el.isJsonObject() || !el.getAsJsonObject().has("type"))
                throw new Fail(2, "every elem needs a type");
        return e.getAsJsonArray();
    }

    private Msg newMsg(String sender, String to, String groupID, JsonArray elems) {
        Msg m = new Msg();
        m.msgID = "m" + (++msgCounter) + "-" + Store.randomHex(4);
        m.sender = sender;
        m.receiver = groupID == null ? to : null;
        m.groupID = groupID;
        m.elems = elems;
        m.atUserList = new JsonArray();
        m.timestamp = System.currentTimeMillis() / 1000;
        User u = user(sender);
        m.nickName = u.nickName;
        m.faceUrl = u.faceUrl;
        return m;
    }

    private void store(Msg m) {
        List<Msg> list = byConv.computeIfAbsent(key(m), k -> new ArrayList<>());
        m.seq = list.isEmpty() ? 1 : list.get(list.size() - 1).seq + 1;
        list.add(m);
        byId.put(m.msgID, m);
    }

    /**
     * Tells everyone but the sender of a new message, and updates their conversation; the sender
     * too when toSender (what the server sends as a user reaches that user's devices as well).
     */
    private void deliver(Msg m, boolean toSender) {
        for (String u : audience(m)) {
            if (m.seq != 0)
                push(u, "conversationChanged", AccountApi.obj("conversation", convView(u, convId(m, u))));
            if (toSender || !u.equals(m.sender))
                push(u, "message", AccountApi.obj("message", view(m, u)));
        }
    }

    /** The users who see a message. */
    private Set<String> audience(Msg m) {
        Set<String> out = new LinkedHashSet<>();
        if (m.onlyFor != null)
            out.add(m.onlyFor);
        else if (m.groupID != null && groups.containsKey(m.groupID))
            out.addAll(groups.get(m.groupID).members.keySet());
        else if (m.groupID == null) {
            out.add(m.sender);
            if (m.receiver != null)
                out.add(m.receiver);
        }
        return out;
    }

    private static String key(Msg m) {
        if (m.groupID != null)
            return "group:" + m.groupID;
        return key(m.sender, m.receiver == null ? m.sender : m.receiver);
    }

    private static String key(String a, String b) {
        return "c2c:" + (a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a);
    }

    /** The conversation id of a message for one of its users. */
    private static String convId(Msg m, String user) {
        if (m.groupID != null)
            return "group_" + m.groupID;
        return "c2c_" + (m.sender.equals(user) && m.receiver != null ? m.receiver : m.sender);
    }

    boolean visible(Msg m, String user) {
        if (m.onlyFor != null && !m.onlyFor.equals(user))
            return false;
        if (hidden.getOrDefault(user, Collections.emptySet()).contains(m.msgID))
            return false;
        Conv cv = convs(user).get(convId(m, user));
        return (cv == null || m.seq > cv.clearedSeq) && audience(m).contains(user);
    }

    /** The messages of one of the user's conversations that they can see, oldest first. */
    private List<Msg> messages(String user, String convId) {
        String k;
        if (convId.startsWith("group_"))
            k = "group:" + convId.substring(6);
        else {
            String peer = convId.substring(convId.indexOf('_') + 1);
            k = "c2c:" + (user.compareTo(peer) < 0 ? user + "|" + peer : peer + "|" + user);
        }
        List<Msg> out = new ArrayList<>();
        for (Msg m : byConv.getOrDefault(k, Collections.emptyList()))
            if (visible(m, user))
                out.add(m);
        return out;
    }

    private Map<String, Conv> convs(String user) {
        return convs.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private Conv conv(String user, String convId) {
        return convs(user).computeIfAbsent(convId, k -> new Conv());
    }

    private Group group(String id) throws Fail {
        Group g = groups.get(id);
        if (g == null)
            throw new Fail(NO_GROUP, "no such group");
        return g;
    }

    private Member member(String groupID, String user) throws Fail {
        Member m = group(groupID).members.get(user);
        if (m == null)
            throw new Fail(NOT_MEMBER, "not a member of the group");
        return m;
    }

    Set<String> set(Map<String, Set<String>> map, String user) {
        return map.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private JsonArray profiles(Iterable<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            User u = users.get(id);
            if (u != null)
                out.add(StubServer.GSON.toJsonTree(u));
        }
        return out;
    }

    private void event(String user, String type, String key, Object value) {
        push(user, type, AccountApi.obj(key, value));
    }

    private void push(String user, String type, JsonObject e) {
        e.addProperty("seq", ++eventSeq);
        e.addProperty("type", type);
        events.computeIfAbsent(user, k -> new ArrayList<>()).add(e);
        server.lock.notifyAll();
    }

    JsonObject view(Msg m, String reader) {
        JsonObject o = new JsonObject();
        o.addProperty("msgID", m.msgID);
        o.addProperty("seq", m.seq);
        o.addProperty("timestamp", m.timestamp);
        o.addProperty("conversationID", convId(m, reader));
        o.addProperty("sender", m.sender);
        o.addProperty("nickName", m.nickName);
        o.addProperty("faceUrl", m.faceUrl);
        if (m.groupID == null)
            o.addProperty("userID", convId(m, reader).substring(4));
        o.addProperty("groupID", m.groupID);
        o.addProperty("isSelf", m.sender.equals(reader));
        Conv mine = convs(reader).get(convId(m, reader));
        o.addProperty("isRead", m.sender.equals(reader) || mine != null && m.seq <= mine.readSeq);
        boolean peerRead = false;
        if (m.groupID == null && m.receiver != null && m.sender.equals(reader)) {
            Conv theirs = convs(m.receiver).get("c2c_" + reader);
            peerRead = theirs != null && m.seq <= theirs.readSeq;
        }
        o.addProperty("isPeerRead", peerRead);
        o.addProperty("revoked", m.revoked);
        o.add("elems", m.elems);
        o.addProperty("cloudCustomData", m.cloudCustomData);
        o.addProperty("priority", m.priority);
        o.addProperty("random", m.random);
        o.add("atUserList", m.atUserList);
        o.addProperty("localCustomData", localData.getOrDefault(reader + "/" + m.msgID, ""));
        o.addProperty("localCustomInt", localInt.getOrDefault(reader + "/" + m.msgID, 0));
        return o;
    }

    JsonObject convView(String user, String convId) {
        Conv cv = conv(user, convId);
        List<Msg> list = messages(user, convId);
        JsonObject o = new JsonObject();
        o.addProperty("conversationID", convId);
        boolean group = convId.startsWith("group_");
        String id = convId.substring(convId.indexOf('_') + 1);
        o.addProperty("type", group ? 2 : 1);
        o.addProperty(group ? "groupID" : "userID", id);
        Group g = group ? groups.get(id) : null;
        User u = group ? null : users.get(id);
        o.addProperty("showName", g != null ? g.groupName : u != null ? u.nickName : id);
        o.addProperty("faceUrl", g != null ? g.faceUrl : u != null ? u.faceUrl : "");
        int unread = 0;
        for (Msg m : list)
            if (m.seq > cv.readSeq && !m.sender.equals(user))
                unread++;
        o.addProperty("unreadCount", unread);
        o.addProperty("isPinned", cv.pinned);
        Member gm = g == null ? null : g.members.get(user);
        o.addProperty("recvOpt", g != null ? (gm == null ? 0 : gm.recvOpt) : cv.recvOpt);
        Msg last = list.isEmpty() ? null : list.get(list.size() - 1);
        o.addProperty("orderKey", last == null ? 0 : last.timestamp);
        if (last != null)
            o.add("lastMessage", view(last, user));
        return o;
    }

    private JsonArray conversations(String user) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Conv> e : new ArrayList<>(convs(user).entrySet()))
            if (e.getValue().clearedSeq > 0 || !messages(user, e.getKey()).isEmpty())
                out.add(convView(user, e.getKey()));
        return out;
    }

    private JsonObject groupView(Group g, String reader) {
        JsonObject o = new JsonObject();
        o.addProperty("groupID", g.groupID);
        o.addProperty("groupType", g.groupType);
        o.addProperty("groupName", g.groupName);
        o.addProperty("faceUrl", g.faceUrl);
        o.addProperty("introduction", g.introduction);
        o.addProperty("notification", g.notification);
        o.addProperty("owner", g.owner);
        o.addProperty("createTime", g.createTime);
        o.addProperty("memberCount", g.members.size());
        Member m = g.members.get(reader);
        o.addProperty("role", m == null ? 0 : m.role);
        o.addProperty("recvOpt", m == null ? 0 : m.recvOpt);
        o.addProperty("resultCode", 0);
        return o;
    }

    private JsonObject memberView(Member m) {
        User u = user(m.userID);
        JsonObject o = new JsonObject();
        o.addProperty("userID", m.userID);
        o.addProperty("nickName", u.nickName);
        o.addProperty("faceUrl", u.faceUrl);
        o.addProperty("nameCard", m.nameCard);
        o.addProperty("role", m.role);
        o.addProperty("joinTime", m.joinTime);
        return o;
    }
}
