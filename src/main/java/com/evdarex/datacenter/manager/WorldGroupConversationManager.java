/*
 * The manager turns IM conversation updates into a list of club group rows, each row joined with
 * its group info and its @ mark. Changes to an IM conversation, a login, a change to a listed
 * group's info and a change to a non-party @ mark all lead to refresh(). refresh() calls
 * refreshConversationList(), which fetches the IM list through WorldC2CConversationManager and
 * keeps the club groups. resolve() then looks up their group info and @ marks in parallel and
 * builds the rows. Back on the main thread, setConversations() swaps the list in and notifies the
 * listeners, unless a newer rebuild or a logout has bumped the generation counter in the meantime.
 */
package com.evdarex.datacenter.manager;

import android.text.TextUtils;
import android.util.Log;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.AtMessageChangedEvent;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.GroupInfoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.WorldGroupConversation;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * Keeps the world's club group conversations in memory, each joined with the group's info and its
 * @ mark. Works as WorldC2CConversationManager does: the list is rebuilt from IM whenever one of
 * them changes, and handed to the listeners on the main thread.
 */
public class WorldGroupConversationManager {
    private static final String TAG = WorldGroupConversationManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance() never hands out a half-built
     * instance.
     */
    private static volatile WorldGroupConversationManager sInstance;

    public interface WorldGroupConversationManagerListener {
        void onConversationChanged(List<WorldGroupConversation> conversations);

        void onTotalUnreadCountChanged(int totalUnreadCount);
    }

    /**
     * A plain list; setConversations() walks over a copy of it.
     */
    private final List<WorldGroupConversationManagerListener> mListeners = new ArrayList<>();
    /**
     * Volatile because it is written on the main thread, while onGroupInfoChanged reads it on
     * whichever thread posted the event.
     */
    private volatile List<WorldGroupConversation> mConversations = new ArrayList<>();
    /**
     * The unread sum of the last list set, or 0 before the first list and after logout;
     * setConversations() compares against it to decide whether onTotalUnreadCountChanged fires.
     */
    private int mTotalUnreadCount;
    /**
     * Counts the rebuilds; a rebuild that a later one or a logout overtook is dropped.
     */
    private final AtomicInteger mGeneration = new AtomicInteger();

    /**
     * Runs once, on the first getInstance() call, so the IM listener and the three event-bus
     * registrations are made a single time.
     */
    private WorldGroupConversationManager() {
        DataCenter.getInstance().getIMSDK().addListener(new IImSDK.IMSDKEventListenerAdapter() {
            @Override
            public void onRefreshConversation(List<V2TIMConversation> conversations) {
                // One club group in the batch is enough, because the rebuild re-reads the whole IM
                // list anyway; other conversations in the batch are ignored.
                for (V2TIMConversation conversation : conversations) {
                    if (isClubGroup(conversation)) {
                        refresh();
                        return;
                    }
                }
            }
        });
        VerifyRepository.getInstance().getEventBus().register(this);
        GroupInfoRepository.getInstance().getEventBus().register(this);
        WorldAtManager.getInstance().getEventBus().register(this);
    }

    public static WorldGroupConversationManager getInstance() {
        if (sInstance == null) {
            synchronized (WorldGroupConversationManager.class) {
                if (sInstance == null) {
                    sInstance = new WorldGroupConversationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * ArrayList allows duplicates, so a listener added twice is called twice per change, and
     * removeListener() then removes only one of the two entries.
     */
    public void addListener(WorldGroupConversationManagerListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(WorldGroupConversationManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns the list object last passed to listeners; later updates replace the reference rather
     * than changing this list.
     */
    public List<WorldGroupConversation> getConversations() {
        return mConversations;
    }

    public int getTotalUnreadCount() {
        return mTotalUnreadCount;
    }

    /**
     * The generation is taken when this method is called, not when the Single is subscribed. If
     * call A gets 1 and call B gets 2, and A finishes last, then 1 != 2 and A's rows are dropped.
     */
    public Single<Boolean> refreshConversationList() {
        final int generation = mGeneration.incrementAndGet();
        return WorldC2CConversationManager.getIMConversations()
                .flatMap(this::resolve)
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    if (generation == mGeneration.get()) {
                        setConversations(list);
                    }
                    // Emits true even when the rows were dropped as stale, so callers can't tell
                    // the two cases apart.
                    return true;
                });
    }

    /**
     * Single.defer postpones calling refreshConversationList(), and so taking its generation
     * number, until the deferred Single is subscribed.
     */
    public Single<Boolean> modifyConversationTop(long groupId, boolean pinned) {
        return WorldC2CConversationManager.imCall(callback -> V2TIMManager.getConversationManager()
                        .pinConversation(IDConverterUtil.getIMConversationIdByGroupId(groupId), pinned, callback),
                Single.defer(this::refreshConversationList));
    }

    /**
     * A club group's IM id is the platform code, an underscore and the group id; party groups end
     * in "_party", and the world chat room has a name.
     */
    private static boolean isClubGroup(V2TIMConversation conversation) {
        // Only group conversations with an id can match; C2C conversations return false here.
        final String groupId = conversation.getGroupID();
        if (conversation.getType() != V2TIMConversation.V2TIM_GROUP || groupId == null) {
            return false;
        }
        // The prefix is read from the local config on every call.
        final String prefix = CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_";
        // The length check is needed because isDigitsOnly("") is true. With the prefix "xy_",
        // "xy_42" matches, "xy_" fails the length check, and "xy_42_party" fails because
        // "42_party" holds non-digits.
        return groupId.length() > prefix.length() && groupId.startsWith(prefix)
                && TextUtils.isDigitsOnly(groupId.substring(prefix.length()));
    }

    /**
     * Looks up the groups and their @ marks at once and builds the rows in the order of the IM
     * list. A group that can't be found is built from its id alone.
     */
    private Single<List<WorldGroupConversation>> resolve(List<V2TIMConversation> imConversations) {
        // The three lists are kept parallel: index i in each one refers to the same club
        // conversation.
        final List<V2TIMConversation> conversations = new ArrayList<>();
        final List<Long> groupIds = new ArrayList<>();
        final List<String> groupIMIds = new ArrayList<>();
        for (V2TIMConversation conversation : imConversations) {
            if (isClubGroup(conversation)) {
                conversations.add(conversation);
                groupIds.add(IDConverterUtil.getServerIdByIMId(conversation.getGroupID()));
                groupIMIds.add(conversation.getGroupID());
            }
        }
        // If either lookup fails, the zipped Single fails and no rows are built; refresh() only
        // logs the error. An empty id list skips the group repository call, but the @ lookup still
        // runs.
        return Single.zip(
                groupIds.isEmpty() ? Single.just(new ArrayList<TIMGroup>()) : GroupInfoRepository.getInstance().getGroupInfosNullablePreferLocal(groupIds),
                WorldAtManager.getInstance().getAtMessages(groupIMIds),
                (groups, atMessages) -> {
                    List<WorldGroupConversation> list = new ArrayList<>(conversations.size());
                    for (int i = 0, size = conversations.size(); i < size; i++) {
                        V2TIMConversation conversation = conversations.get(i);
                        WorldGroupConversation bean = new WorldGroupConversation();
                        // Relies on both result lists matching groupIds in length and order; a
                        // null entry means the group or its @ mark was not found.
                        TIMGroup group = groups.get(i);
                        bean.setGroup(group != null ? group : TIMGroup.newInstance(groupIds.get(i)));
                        bean.setAtMine(atMessages.get(i) != null);
                        // IM timestamps are in seconds and rows are in milliseconds, so 5 becomes
                        // 5000; a conversation with no last message gets a null time.
                        bean.setTime(conversation.getLastMessage() == null ? null : conversation.getLastMessage().getTimestamp() * 1000);
                        bean.setBrief(DataCenter.getInstance().getIMSDK().resolveMessageBrief(conversation.getLastMessage()));
                        bean.setUnreadNum(conversation.getUnreadCount());
                        // Only RECEIVE_NOT_NOTIFY_MESSAGE counts as muted; every other receive
                        // option shows as not muted.
                        bean.setMute(conversation.getRecvOpt() == V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE);
                        bean.setTop(conversation.isPinned());
                        list.add(bean);
                    }
                    return list;
                });
    }

    /**
     * On the main thread. The listeners are copied first, so one may add or remove listeners in
     * its callback.
     */
    private void setConversations(List<WorldGroupConversation> conversations) {
        mConversations = conversations;
        // With unread counts 2, 0 and 5 the total is 7. If the previous total was also 7, the
        // listeners get only onConversationChanged.
        int total = 0;
        for (WorldGroupConversation conversation : conversations) {
            total += conversation.getUnreadNum();
        }
        final boolean totalChanged = total != mTotalUnreadCount;
        mTotalUnreadCount = total;
        // Each listener gets the list before its total callback, in the order the listeners were
        // added.
        for (WorldGroupConversationManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onConversationChanged(conversations);
            if (totalChanged) {
                listener.onTotalUnreadCountChanged(total);
            }
        }
    }

    private void refresh() {
        // Fire and forget: the result is thrown away and failures are only logged.
        refreshConversationList().subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshConversationList failed", e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Bumping the generation before clearing stops a rebuild that started before logout from
        // putting the old rows back when it finishes.
        mGeneration.incrementAndGet();
        setConversations(new ArrayList<>());
    }

    /**
     * A listed group whose info changed rebuilds the list.
     */
    @Subscribe
    public void onGroupInfoChanged(GroupInfoChangedEvent event) {
        // No ThreadMode is given, so this runs on the posting thread. It stops at the first listed
        // group whose id is in the event and triggers one rebuild.
        for (WorldGroupConversation conversation : mConversations) {
            for (TIMGroup changed : event.getData()) {
                if (changed.getGroupId() == conversation.getGroup().getGroupId()) {
                    refresh();
                    return;
                }
            }
        }
    }

    /**
     * The @ mark of a club group conversation came or went (the id is the group's IM id).
     */
    @Subscribe
    public void onAtMessageChanged(AtMessageChangedEvent event) {
        // Party @ changes are skipped; any other id triggers a rebuild, even for a group that is
        // not in the list.
        if (!IDConverterUtil.isIMIdParty(event.getId())) {
            refresh();
        }
    }
}
