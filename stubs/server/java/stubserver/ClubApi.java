package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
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
 * The stand-in backend's club endpoints (part of the stand-in server, see StubServer): building a
 * club (it costs {@link #BUILD_FEE} diamonds) makes its IM group {@code <platformCode>_<clubId>};
 * search and lists, detail and members, applications and invitations (the owner and managers are
 * told over MQTT, type 002001003000; agreeing makes the IM group member), managers, removal, exit,
 * dismissal, settings, the daily reward settings and the daily task. Server notices go into the
 * club's IM group as custom messages (types 002000004xxx, 002000006xxx, 002000007000).
 */
public final class ClubApi {
    private ClubApi() {}

    /** Building a club costs 100 diamonds (coin 1, x100). */
    public static final long BUILD_FEE = 10000;
    /** System daily tasks: type (0 image, 1 video), content; one a day by day of year. */
    static final Object[][] SYSTEM_TASKS = {
            {0, "拍一张今天的自拍"}, {1, "录一段10秒的才艺视频"}, {0, "分享一张今天吃的美食"}};
    static final String CLUB_APPLY_NOTIFY = "002001003000";

    public static class Club {
        public long id, owner, createTime;
        public String imId, name, desc = "", notice = "", pic = "";
        public Long noticeTime, noticeUserId;
        public boolean quietAll, privilegeOpen, privateMode;
        /** Members in join order, the owner first. */
        public final Set<Long> members = new LinkedHashSet<>(), managers = new LinkedHashSet<>();
        /** How to apply: 0 with an image, 1 with a video; and what to show. */
        public int applyWay;
        public String applyContent = "";
        public boolean rewardOpen;
        public long rewardGiftId = AccountApi.ROSE_ID, rewardTotal;
        public int rewardNum = 1000;
        public String rewardTime = "20:00:00";
        public boolean taskOpen;
        /** 0 system task, 1 custom task. */
        public int taskMode, taskType;
        public String taskContent;
        public final Set<Long> white = new LinkedHashSet<>();
        /** Who finished today's task: user id → epoch day. */
        public final Map<Long, Long> taskDone = new HashMap<>();
    }

    /** An application (type 0, to the owner and managers) or an invitation (type 1, to the user). */
    public static class Notice {
        public long id, clubId, userId, from;
        public int type, state;
        public JsonElement image, video;
        final Set<Long> deletedFor = new HashSet<>();
    }

    /** A submission of the daily task. */
    public static class TaskLog {
        public long id, clubId, userId;
        final Set<Long> likers = new HashSet<>();
    }

    public static class State {
        public final Map<Long, Club> clubs = new LinkedHashMap<>();
        public final List<Notice> notices = new ArrayList<>();
        public final Map<Long, TaskLog> taskLogs = new HashMap<>();
        long nextClubId = 100001, nextId = 1;
    }

    static void routes(StubServer s) {
        s.auth("/api/chat/club/build", ClubApi::build);
        s.auth("/api/chat/club/search", c -> {
            String key = c.str("keyword").trim();
            List<Club> found = new ArrayList<>();
            for (Club club : c.store().clubs.clubs.values())
                if (!key.isEmpty() && (club.name.contains(key) || String.valueOf(club.id).equals(key)))
                    found.add(club);
            return groups(ProfileApi.pageNo(c, found));
        });
        s.auth("/api/chat/club/latestGroup", c -> {
            List<Club> all = new ArrayList<>(c.store().clubs.clubs.values());
            Collections.reverse(all);
            return groups(all.subList(0, Math.min(20, all.size())));
        });
        s.auth("/api/chat/club/richestGroup", c -> {
            List<Club> all = new ArrayList<>(c.store().clubs.clubs.values());
            all.sort((a, b) -> Integer.compare(b.rewardOpen ? b.rewardNum : 0, a.rewardOpen ? a.rewardNum : 0));
            return groups(all.subList(0, Math.min(20, all.size())));
        });
        s.auth("/api/chat/group/groups", c -> {
            JsonArray own = new JsonArray(), other = new JsonArray();
            for (Club club : c.store().clubs.clubs.values())
                if (club.members.contains(c.me.userId))
                    (club.owner == c.me.userId ? own : other).add(club.id);
            JsonObject o = new JsonObject();
            o.add("ownGroups", own);
            o.add("otherGroups", other);
            return o;
        });
        s.auth("/api/chat/group/own", c -> {
            JsonArray ids = new JsonArray();
            for (Club club : c.store().clubs.clubs.values())
                if (club.owner == c.lng("userId"))
                    ids.add(club.id);
            return AccountApi.obj("groups", ids);
        });
        s.auth("/api/chat/group/infos", c -> {
            JsonArray out = new JsonArray();
            for (long id : c.longs("groupIds")) {
                Club club = c.store().clubs.clubs.get(id);
                JsonObject g = AccountApi.obj("groupId", id);
                g.addProperty("code", club == null ? 1 : 0);
                if (club != null) {
                    g.addProperty("hxGroupId", club.imId);
                    g.addProperty("groupName", club.name);
                    g.addProperty("groupPic", portrait(c, club));
                }
                out.add(g);
            }
            return AccountApi.obj("groups", out);
        });
        s.auth("/api/chat/group/simple_infos", c -> {
            JsonArray out = new JsonArray();
            for (long id : c.longs("groupIds")) {
                Club club = c.store().clubs.clubs.get(id);
                JsonObject g = AccountApi.obj("groupId", id);
                if (club != null)
                    g.add("info", AccountApi.obj("owner", ProfileApi.tuser(c.store().account(club.owner))));
                out.add(g);
            }
            return AccountApi.obj("groups", out);
        });
        s.auth("/api/chat/group/detail", ClubApi::detail);
        s.auth("/api/chat/group/members", c -> AccountApi.obj("userIds", club(c).members));
        s.auth("/api/chat/group/managers", c -> AccountApi.obj("userIds", club(c).managers));
        s.auth("/api/chat/group/setManagers", ClubApi::setManagers);
        s.auth("/api/chat/group/deleteMembers", ClubApi::deleteMembers);
        s.auth("/api/chat/group/modify", ClubApi::modify);
        s.auth("/api/chat/group/exit", c -> {
            Club club = club(c);
            if (!club.members.contains(c.me.userId))
                throw new Fail(1, "not a member of the club");
            if (club.owner == c.me.userId)
                throw new Fail(1, "the owner can't exit: dismiss the club instead");
            leave(c, club, Collections.singletonList(c.me.userId), null);
            return null;
        });
        s.auth("/api/chat/group/dismiss", c -> {
            Club club = owned(c);
            c.store().clubs.clubs.remove(club.id);
            c.store().clubs.notices.removeIf(n -> n.clubId == club.id);
            c.im().dismissGroup(club.imId, StubServer.imId(c.me.userId));
            return null;
        });
        s.auth("/api/chat/club/apply/info", c -> {
            Club club = club(c);
            JsonObject o = AccountApi.obj("way", club.applyWay);
            o.addProperty("content", club.applyContent);
            return o;
        });
        s.auth("/api/chat/club/update/apply", c -> {
            Club club = owned(c);
            int way = c.integer("way");
            if (way != 0 && way != 1)
                throw new Fail(2, "way must be 0 (image) or 1 (video)");
            String content = c.opt("content") == null ? "" : c.opt("content").trim();
            if (content.length() > 100)
                throw new Fail(2, "content too long");
            club.applyWay = way;
            club.applyContent = content;
            return null;
        });
        s.auth("/api/chat/club/apply", ClubApi::apply);
        s.auth("/api/chat/club/invite", ClubApi::invite);
        s.auth("/api/chat/club/notices", ClubApi::notices);
        s.auth("/api/chat/club/operateRequest", ClubApi::operate);
        s.auth("/api/chat/club/clearRequest", c -> {
            for (Notice n : c.store().clubs.notices)
                if (visible(c, n))
                    n.deletedFor.add(c.me.userId);
            return null;
        });
        s.auth("/api/chat/club/reward/info", ClubApi::rewardInfo);
        s.auth("/api/chat/club/reward/open", c -> reward(c, club -> club.rewardOpen = true));
        s.auth("/api/chat/club/reward/close", c -> reward(c, club -> club.rewardOpen = false));
        s.auth("/api/chat/club/reward/modify/num", c -> {
            int num = c.integer("num");
            if (num <= 0 || num % 100 != 0)
                throw new Fail(2, "num must be a positive whole number of gifts (x100)");
            return reward(c, club -> club.rewardNum = num);
        });
        s.auth("/api/chat/club/reward/modify/send_time", c -> {
            String time = c.str("sendTime").trim();
            if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d"))
                throw new Fail(2, "sendTime must be HH:mm:ss");
            return reward(c, club -> club.rewardTime = time);
        });
        s.auth("/api/chat/club/task/info", ClubApi::taskInfo);
        s.auth("/api/chat/club/task/setting_info", c -> {
            Club club = club(c);
            JsonObject o = AccountApi.obj("isOpen", club.taskOpen);
            o.addProperty("mode", club.taskMode);
            return o;
        });
        s.auth("/api/chat/club/task/open", c -> {
            Club club = owned(c);
            club.taskOpen = true;
            taskUpdated(c, club);
            return null;
        });
        s.auth("/api/chat/club/task/close", c -> {
            owned(c).taskOpen = false;
            return null;
        });
        s.auth("/api/chat/club/task/mode", ClubApi::taskMode);
        s.auth("/api/chat/club/task/white/list", c -> AccountApi.obj("users", club(c).white));
        s.auth("/api/chat/club/task/white/add", c -> {
            Club club = owned(c);
            long user = c.lng("userId");
            if (!club.members.contains(user) || user == club.owner)
                throw new Fail(2, "not a member of the club");
            club.white.add(user);
            return null;
        });
        s.auth("/api/chat/club/task/white/delete", c -> {
            owned(c).white.remove(c.lng("userId"));
            return null;
        });
        s.auth("/api/chat/club/task/submit", ClubApi::taskSubmit);
        s.auth("/api/chat/club/task/like", ClubApi::taskLike);
    }

    // ---- lookups ----

    /** The club of the "groupId" field, or code 1 when there is none. */
    static Club club(Call c) throws Fail {
        Club club = c.store().clubs.clubs.get(c.lng("groupId"));
        if (club == null)
            throw new Fail(1, "no such club");
        return club;
    }

    /** The caller's own club (code 1 for anyone but the owner). */
    static Club owned(Call c) throws Fail {
        Club club = club(c);
        if (club.owner != c.me.userId)
            throw new Fail(1, "only the club's owner can do this");
        return club;
    }

    static boolean isManager(Club club, long userId) {
        return club.owner == userId || club.managers.contains(userId);
    }

    private static String portrait(Call c, Club club) {
        return club.pic.isEmpty() ? c.store().account(club.owner).portrait : club.pic;
    }

    private static JsonObject groups(Collection<Club> clubs) {
        JsonArray out = new JsonArray();
        for (Club club : clubs) {
            JsonObject g = AccountApi.obj("id", club.id);
            g.addProperty("name", club.name);
            g.addProperty("portrait", club.pic);
            JsonObject packet = AccountApi.obj("giftId", club.rewardGiftId);
            packet.addProperty("num", club.rewardOpen ? club.rewardNum : 0);
            packet.addProperty("reward", club.rewardTotal);
            g.add("packetInfo", packet);
            out.add(g);
        }
        return AccountApi.obj("groups", out);
    }

    private static JsonArray users(Call c, Collection<Long> ids) {
        return ProfileApi.tusers(c.store(), ids);
    }

    /** Notice data {operator, users} of the custom club messages. */
    private static JsonObject opUsers(Call c, String opKey, Long operator, Collection<Long> users) {
        JsonObject d = new JsonObject();
        if (operator != null)
            d.add(opKey, ProfileApi.tuser(c.store().account(operator)));
        d.add("users", users(c, users));
        return d;
    }

    // ---- membership ----

    private static void join(Call c, Club club, long userId, Long inviter) {
        if (!club.members.add(userId))
            return;
        c.im().ensureUser(c.store().account(userId));
        c.im().addMember(club.imId, StubServer.imId(userId), Im.ROLE_MEMBER);
        ProfileApi.groupNotify(c, club.imId, "002000004003", opUsers(c, "inviter", inviter, Collections.singletonList(userId)));
    }

    /** Members leave (operator null) or are removed by operator; they see the notice first. */
    private static void leave(Call c, Club club, List<Long> userIds, Long operator) {
        ProfileApi.groupNotify(c, club.imId, "002000004004", opUsers(c, "operator", operator, userIds));
        for (long id : userIds) {
            club.members.remove(id);
            club.managers.remove(id);
            club.white.remove(id);
            c.im().removeMember(club.imId, StubServer.imId(id), StubServer.imId(operator == null ? id : operator));
        }
    }

    // ---- handlers ----

    private static Object build(Call c) throws Fail {
        String name = ProfileApi.nonEmpty(c, "name");
        String desc = c.opt("desc") == null ? "" : c.opt("desc").trim();
        if (name.length() > 20 || desc.length() > 80)
            throw new Fail(2, "name or description too long");
        for (Club other : c.store().clubs.clubs.values())
            if (other.name.equals(name))
                throw new Fail(1, "a club of this name exists");
        c.store().spend(c.me, 1, BUILD_FEE, "创建俱乐部");
        Club club = new Club();
        club.id = c.store().clubs.nextClubId++;
        club.imId = StubServer.imId(club.id);
        club.name = name;
        club.desc = desc;
        club.owner = c.me.userId;
        club.createTime = System.currentTimeMillis();
        club.members.add(c.me.userId);
        c.store().clubs.clubs.put(club.id, club);
        c.im().ensureUser(c.me);
        Im.Group g = c.im().createGroup(club.imId, "Public", name, StubServer.imId(c.me.userId));
        g.introduction = desc;
        g.faceUrl = c.me.portrait;
        ProfileApi.groupNotify(c, club.imId, "002000004000", AccountApi.obj("creator", ProfileApi.tuser(c.me)));
        JsonObject o = AccountApi.obj("id", club.id);
        o.addProperty("imId", club.imId);
        o.addProperty("name", club.name);
        o.addProperty("portrait", portrait(c, club));
        return o;
    }

    private static Object detail(Call c) throws Fail {
        Club club = club(c);
        JsonObject o = AccountApi.obj("groupId", club.id);
        o.addProperty("hxGroupId", club.imId);
        o.addProperty("groupName", club.name);
        o.addProperty("groupPic", portrait(c, club));
        o.add("memberIds", StubServer.GSON.toJsonTree(club.members));
        o.addProperty("memberNum", club.members.size());
        o.addProperty("ownerId", club.owner);
        o.add("managerIds", StubServer.GSON.toJsonTree(club.managers));
        o.addProperty("groupNotice", club.notice);
        o.addProperty("noticeTime", club.noticeTime);
        o.addProperty("noticeUserId", club.noticeUserId);
        o.addProperty("quietAll", club.quietAll);
        o.addProperty("privilegeOpen", club.privilegeOpen);
        o.addProperty("privateMode", club.privateMode);
        o.addProperty("desc", club.desc);
        return o;
    }

    /** type 0 makes members managers, 1 makes managers members again; the owner only. */
    private static Object setManagers(Call c) throws Fail {
        Club club = owned(c);
        int type = c.integer("type");
        if (type != 0 && type != 1)
            throw new Fail(2, "type must be 0 (set) or 1 (remove)");
        List<Long> ids = c.longs("userIds");
        for (long id : ids)
            if (!club.members.contains(id) || id == club.owner)
                throw new Fail(2, "not a member of the club: " + id);
        List<Long> changed = new ArrayList<>();
        for (long id : ids)
            if (type == 0 ? club.managers.add(id) : club.managers.remove(id)) {
                changed.add(id);
                c.im().setRole(club.imId, StubServer.imId(id), type == 0 ? Im.ROLE_ADMIN : Im.ROLE_MEMBER);
            }
        if (!changed.isEmpty())
            ProfileApi.groupNotify(c, club.imId, type == 0 ? "002000004001" : "002000004002",
                    opUsers(c, "operator", c.me.userId, changed));
        return null;
    }

    /** The owner removes anyone else, a manager plain members. */
    private static Object deleteMembers(Call c) throws Fail {
        Club club = club(c);
        if (!isManager(club, c.me.userId))
            throw new Fail(1, "only the owner or a manager can remove members");
        List<Long> ids = new ArrayList<>(new LinkedHashSet<>(c.longs("userIds")));
        for (long id : ids) {
            if (!club.members.contains(id) || id == club.owner || id == c.me.userId)
                throw new Fail(2, "can't remove user " + id);
            if (club.owner != c.me.userId && club.managers.contains(id))
                throw new Fail(1, "a manager can't remove another manager");
        }
        if (!ids.isEmpty())
            leave(c, club, ids, c.me.userId);
        return null;
    }

    private static Object modify(Call c) throws Fail {
        Club club = owned(c);
        String name = c.opt("groupName"), desc = c.opt("desc"), notice = c.opt("groupNotice");
        if (name != null && (name.trim().isEmpty() || name.trim().length() > 20))
            throw new Fail(2, "the name must have 1 to 20 characters");
        if (desc != null && desc.trim().length() > 80)
            throw new Fail(2, "description too long");
        Im.Group g = c.im().groups.get(club.imId);
        if (name != null)
            g.groupName = club.name = name.trim();
        if (desc != null)
            g.introduction = club.desc = desc.trim();
        if (notice != null) {
            g.notification = club.notice = notice;
            club.noticeTime = System.currentTimeMillis();
            club.noticeUserId = c.me.userId;
        }
        if (c.opt("groupPic") != null)
            g.faceUrl = club.pic = c.opt("groupPic");
        if (c.opt("quietAll") != null)
            club.quietAll = c.bool("quietAll");
        if (c.opt("privilegeOpen") != null)
            club.privilegeOpen = c.bool("privilegeOpen");
        if (c.opt("privateMode") != null)
            club.privateMode = c.bool("privateMode");
        return null;
    }

    private static Object apply(Call c) throws Fail {
        Club club = club(c);
        if (club.members.contains(c.me.userId))
            throw new Fail(1, "already a member of the club");
        JsonObject body = ProfileApi.body(c);
        JsonElement image = body.get("image"), video = body.get("video");
        JsonElement media = club.applyWay == 0 ? image : video;
        if (media == null || !media.isJsonObject() || !media.getAsJsonObject().has("url"))
            throw new Fail(2, club.applyWay == 0 ? "this club asks for an image" : "this club asks for a video");
        String path = media.getAsJsonObject().get("url").getAsString();
        if (!c.store().files.containsKey(path))
            throw new Fail(2, "no such uploaded file: " + path);
        State st = c.store().clubs;
        st.notices.removeIf(n -> n.clubId == club.id && n.type == 0 && n.userId == c.me.userId && n.state == 0);
        Notice n = new Notice();
        n.id = st.nextId++;
        n.clubId = club.id;
        n.userId = c.me.userId;
        n.from = c.me.userId;
        if (club.applyWay == 0)
            n.image = image;
        else
            n.video = video;
        st.notices.add(n);
        for (long id : club.members)
            if (isManager(club, id))
                c.server.publish(StubServer.userTopic(id), CLUB_APPLY_NOTIFY, new JsonObject());
        return null;
    }

    /** Invites users to the club: owner and managers, or any member while privilegeOpen. */
    private static Object invite(Call c) throws Fail {
        Club club = club(c);
        if (!club.members.contains(c.me.userId) || !isManager(club, c.me.userId) && !club.privilegeOpen)
            throw new Fail(1, "you can't invite to this club");
        State st = c.store().clubs;
        for (long id : c.longs("userIds")) {
            ProfileApi.user(c, id);
            if (club.members.contains(id))
                continue;
            Notice n = new Notice();
            n.id = st.nextId++;
            n.type = 1;
            n.clubId = club.id;
            n.userId = id;
            n.from = c.me.userId;
            st.notices.add(n);
            c.server.publish(StubServer.userTopic(id), CLUB_APPLY_NOTIFY, new JsonObject());
        }
        return null;
    }

    /** Applications reach the club's owner and managers, invitations the invited user. */
    private static boolean visible(Call c, Notice n) {
        Club club = c.store().clubs.clubs.get(n.clubId);
        if (club == null || n.deletedFor.contains(c.me.userId))
            return false;
        return n.type == 0 ? isManager(club, c.me.userId) : n.userId == c.me.userId;
    }

    private static Object notices(Call c) throws Fail {
        List<Notice> mine = new ArrayList<>();
        for (Notice n : c.store().clubs.notices)
            if (visible(c, n))
                mine.add(n);
        JsonArray out = new JsonArray();
        for (Notice n : ProfileApi.page(c, mine, n -> n.id, "pageSize")) {
            Club club = c.store().clubs.clubs.get(n.clubId);
            JsonObject o = AccountApi.obj("id", n.id);
            o.addProperty("type", n.type);
            o.addProperty("state", n.state);
            o.add("userInfo", ProfileApi.tuser(c.store().account(n.type == 0 ? n.userId : n.from)));
            JsonObject g = AccountApi.obj("groupId", club.id);
            g.addProperty("groupName", club.name);
            o.add("groupInfo", g);
            o.add("image", n.image);
            o.add("video", n.video);
            out.add(o);
        }
        return AccountApi.obj("notices", out);
    }

    /** opType 0 agrees, 1 refuses, 2 deletes the notice for the caller. */
    private static Object operate(Call c) throws Fail {
        long id = c.lng("requestId");
        int op = c.integer("opType");
        Notice n = null;
        for (Notice x : c.store().clubs.notices)
            if (x.id == id && visible(c, x))
                n = x;
        if (n == null)
            throw new Fail(1, "no such request");
        if (op == 2) {
            n.deletedFor.add(c.me.userId);
            return null;
        }
        if (op != 0 && op != 1)
            throw new Fail(2, "opType must be 0, 1 or 2");
        if (n.state != 0)
            throw new Fail(1, "this request was already handled");
        n.state = op == 0 ? 1 : 2;
        if (op == 0)
            join(c, c.store().clubs.clubs.get(n.clubId), n.userId, n.type == 1 ? n.from : null);
        return null;
    }

    private interface ClubChange {
        void apply(Club club);
    }

    /** A change to the daily reward settings by the owner; members are told while it is on. */
    private static Object reward(Call c, ClubChange change) throws Fail {
        Club club = owned(c);
        change.apply(club);
        if (club.rewardOpen) {
            JsonObject d = AccountApi.obj("time", club.rewardTime);
            d.addProperty("num", club.rewardNum);
            ProfileApi.groupNotify(c, club.imId, "002000007000", d);
        }
        return null;
    }

    private static Object rewardInfo(Call c) throws Fail {
        JsonArray list = new JsonArray();
        for (long id : c.longs("groupIds")) {
            Club club = c.store().clubs.clubs.get(id);
            if (club == null)
                continue;
            JsonObject o = AccountApi.obj("groupId", id);
            o.addProperty("isOpen", club.rewardOpen);
            JsonObject gift = AccountApi.obj("id", club.rewardGiftId);
            gift.addProperty("num", club.rewardNum);
            gift.addProperty("reward", club.rewardTotal);
            o.add("gift", gift);
            o.addProperty("sendTime", club.rewardTime);
            list.add(o);
        }
        return AccountApi.obj("list", list);
    }

    /** Today's task: the custom one, or the system one of the day; null while off. */
    private static JsonObject task(Club club) {
        if (!club.taskOpen)
            return null;
        JsonObject t;
        if (club.taskMode == 1) {
            t = AccountApi.obj("type", club.taskType);
            t.addProperty("content", club.taskContent);
        } else {
            Object[] s = SYSTEM_TASKS[LocalDate.now().getDayOfYear() % SYSTEM_TASKS.length];
            t = AccountApi.obj("type", s[0]);
            t.addProperty("content", (String) s[1]);
        }
        t.addProperty("endTime", LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return t;
    }

    private static Object taskInfo(Call c) throws Fail {
        Club club = club(c);
        JsonObject o = new JsonObject();
        o.add("task", task(club));
        Long day = club.taskDone.get(c.me.userId);
        o.addProperty("isFinish", day != null && day == LocalDate.now().toEpochDay());
        return o;
    }

    private static void taskUpdated(Call c, Club club) {
        JsonObject t = task(club);
        t.remove("endTime");
        ProfileApi.groupNotify(c, club.imId, "002000006000", AccountApi.obj("task", t));
    }

    /** JSON {groupId, mode, task{type, content}}: mode 1 sets the club's own task. */
    private static Object taskMode(Call c) throws Fail {
        Club club = owned(c);
        int mode = c.integer("mode");
        if (mode != 0 && mode != 1)
            throw new Fail(2, "mode must be 0 or 1");
        if (mode == 1) {
            JsonElement t = ProfileApi.body(c).get("task");
            if (t == null || !t.isJsonObject() || !t.getAsJsonObject().has("content")
                    || t.getAsJsonObject().get("content").getAsString().trim().isEmpty())
                throw new Fail(2, "a custom task needs its content");
            int type = t.getAsJsonObject().has("type") ? t.getAsJsonObject().get("type").getAsInt() : 0;
            if (type != 0 && type != 1)
                throw new Fail(2, "task type must be 0 (image) or 1 (video)");
            club.taskType = type;
            club.taskContent = t.getAsJsonObject().get("content").getAsString().trim();
        }
        club.taskMode = mode;
        if (club.taskOpen)
            taskUpdated(c, club);
        return null;
    }

    /** JSON {groupId, type, images | video}: a member finishes today's task; the club sees it. */
    private static Object taskSubmit(Call c) throws Fail {
        Club club = club(c);
        if (!club.members.contains(c.me.userId))
            throw new Fail(1, "not a member of the club");
        JsonObject t = task(club);
        if (t == null)
            throw new Fail(1, "the club has no task today");
        int type = c.integer("type");
        if (type != t.get("type").getAsInt())
            throw new Fail(2, type == 0 ? "today's task asks for a video" : "today's task asks for images");
        long today = LocalDate.now().toEpochDay();
        if (Long.valueOf(today).equals(club.taskDone.get(c.me.userId)))
            throw new Fail(1, "today's task is already done");
        JsonObject body = ProfileApi.body(c);
        List<String> paths = new ArrayList<>();
        if (type == 0 && body.get("images") != null && body.get("images").isJsonArray())
            for (JsonElement img : body.getAsJsonArray("images"))
                paths.add(img.getAsJsonObject().get("url").getAsString());
        if (type == 1 && body.get("video") != null && body.get("video").isJsonObject())
            paths.add(body.getAsJsonObject("video").get("url").getAsString());
        if (paths.isEmpty())
            throw new Fail(2, "nothing submitted");
        for (String path : paths)
            if (!c.store().files.containsKey(path))
                throw new Fail(2, "no such uploaded file: " + path);
        TaskLog log = new TaskLog();
        log.id = c.store().clubs.nextId++;
        log.clubId = club.id;
        log.userId = c.me.userId;
        c.store().clubs.taskLogs.put(log.id, log);
        club.taskDone.put(c.me.userId, today);
        JsonObject task = AccountApi.obj("id", log.id);
        task.addProperty("type", type);
        task.add("content", t.get("content"));
        task.add("images", type == 0 ? body.get("images") : new JsonArray());
        if (type == 1)
            task.add("video", body.get("video"));
        JsonObject d = AccountApi.obj("from", ProfileApi.tuser(c.me));
        d.add("task", task);
        ProfileApi.groupNotify(c, club.imId, "002000006001", d);
        return null;
    }

    /** Likes a task submission (its id in the 002000006001 message) once each, paid as a moment like. */
    private static Object taskLike(Call c) throws Fail {
        TaskLog log = c.store().clubs.taskLogs.get(c.lng("id"));
        Club club = log == null ? null : c.store().clubs.clubs.get(log.clubId);
        if (club == null)
            throw new Fail(1, "no such task");
        if (!club.members.contains(c.me.userId))
            throw new Fail(1, "not a member of the club");
        if (log.userId == c.me.userId)
            throw new Fail(1, "can't like your own task");
        if (log.likers.contains(c.me.userId))
            throw new Fail(1, "already liked");
        c.store().spend(c.me, 1, MomentApi.LIKE_PRICE, "任务点赞");
        c.store().change(c.store().account(log.userId), 2, MomentApi.LIKE_INCOME, "任务获赞");
        log.likers.add(c.me.userId);
        JsonObject d = AccountApi.obj("liker", ProfileApi.tuser(c.me));
        d.add("user", ProfileApi.tuser(c.store().account(log.userId)));
        ProfileApi.groupNotify(c, club.imId, "002000006003", d);
        return null;
    }
}
