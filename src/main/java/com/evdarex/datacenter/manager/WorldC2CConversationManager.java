/*
 * Rebuilds run in stages. The IM listener, the event-bus handlers and the delete and pin calls
 * each start a rebuild. refreshConversationList then fetches every IM conversation in pages,
 * resolve filters them and joins them with repository data, and setConversations publishes the
 * result on the main thread. A generation counter ties each rebuild to the moment it began, so
 * only the latest one replaces the list, and none begun before a logout does.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.db.entity.TMaster;
import com.evdarex.datacenter.db.entity.TParty;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.AtMessageChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MasterChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.repository.MasterRepository;
import com.evdarex.datacenter.repository.PartyInfoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.WorldC2CConversation;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * Keeps the world's one-to-one conversations in memory: the IM C2C conversations with users and
 * the party group conversations, each joined with the user and the user's master, or the party,
 * and the party's @ mark. The list is rebuilt from IM whenever one of them changes, and handed to
 * the listeners on the main thread.
 */
public class WorldC2CConversationManager {
    private static final String TAG = WorldC2CConversationManager.class.getSimpleName();
    /**
     * Volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile WorldC2CConversationManager sInstance;

    public interface WorldC2CConversationManagerListener {
        void onConversationChanged(List<WorldC2CConversation> conversations);

        void onTotalUnreadCountChanged(int totalUnreadCount);
    }

    /**
     * A plain list changed by addListener and removeListener; setConversations iterates over a
     * copy of it.
     */
    private final List<WorldC2CConversationManagerListener> mListeners = new ArrayList<>();
    /**
     * Volatile because the handlers without a thread mode scan it on the posting thread, while
     * setConversations replaces it on the main thread.
     */
    private volatile List<WorldC2CConversation> mConversations = new ArrayList<>();
    /**
     * Sum of unreadNum over mConversations, recomputed by each published rebuild and compared with
     * the new sum to decide whether to notify.
     */
    private int mTotalUnreadCount;
    /**
     * Counts the rebuilds; a rebuild that a later one or a logout overtook is dropped.
     */
    private final AtomicInteger mGeneration = new AtomicInteger();

    private WorldC2CConversationManager() {
        // Registered once, when the singleton is first built. A batch of changed conversations
        // triggers at most one rebuild, and only if the batch contains a world conversation.
        DataCenter.getInstance().getIMSDK().addListener(new IImSDK.IMSDKEventListenerAdapter() {
            @Override
            public void onRefreshConversation(List<V2TIMConversation> conversations) {
                for (V2TIMConversation conversation : conversations) {
                    if (isWorldC2C(conversation)) {
                        refresh();
                        return;
                    }
                }
            }
        });
        // Without these four registrations the @Subscribe handlers below would never receive
        // events.
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
        MasterRepository.getInstance().getEventBus().register(this);
        WorldAtManager.getInstance().getEventBus().register(this);
    }

    public static WorldC2CConversationManager getInstance() {
        if (sInstance == null) {
            synchronized (WorldC2CConversationManager.class) {
                if (sInstance == null) {
                    sInstance = new WorldC2CConversationManager();
                }
            }
        }
        return sInstance;
    }

    public void addListener(WorldC2CConversationManagerListener listener) {
        // Adding the same listener twice makes it receive each callback twice.
        mListeners.add(listener);
    }

    public void removeListener(WorldC2CConversationManagerListener listener) {
        // Removes one occurrence only.
        mListeners.remove(listener);
    }

    public List<WorldC2CConversation> getConversations() {
        // The same object the listeners last received. A rebuild assigns a new list instead of
        // changing this one.
        return mConversations;
    }

    public int getTotalUnreadCount() {
        return mTotalUnreadCount;
    }

    public Single<Boolean> refreshConversationList() {
        // Taken when this method is called, not when the Single is subscribed. For example,
        // rebuild A takes 4 and then rebuild B takes 5; if A finishes after B started, 4 != 5 and
        // A's list is dropped.
        final int generation = mGeneration.incrementAndGet();
        return getIMConversations()
                .flatMap(this::resolve)
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // Runs on the main thread after observeOn, so setConversations and the
                    // listeners always run there.
                    if (generation == mGeneration.get()) {
                        setConversations(list);
                    }
                    // Emits true even when the result was dropped as stale; IM or repository
                    // errors still reach the subscriber as errors.
                    return true;
                });
    }

    public Single<Boolean> deleteConversationByUserId(long userId) {
        // Deletes the IM conversation, then rebuilds the list; the Single fails if either step
        // fails.
        return imCall(callback -> V2TIMManager.getConversationManager()
                .deleteConversation(IDConverterUtil.getIMConversationIdByUserId(userId), callback));
    }

    public Single<Boolean> deleteConversationByPartyId(long partyId) {
        return imCall(callback -> V2TIMManager.getConversationManager()
                .deleteConversation(IDConverterUtil.getIMConversationIdByPartyId(partyId), callback));
    }

    public Single<Boolean> modifyC2CConversationTop(long userId, boolean pinned) {
        // Pins or unpins the IM conversation, then rebuilds so the row's top flag and the IM order
        // follow.
        return imCall(callback -> V2TIMManager.getConversationManager()
                .pinConversation(IDConverterUtil.getIMConversationIdByUserId(userId), pinned, callback));
    }

    public Single<Boolean> modifyPartyConversationTop(long partyId, boolean pinned) {
        return imCall(callback -> V2TIMManager.getConversationManager()
                .pinConversation(IDConverterUtil.getIMConversationIdByPartyId(partyId), pinned, callback));
    }

    /**
     * One IM operation that reports through the callback it is given.
     */
    interface IMCall {
        void call(V2TIMCallback callback);
    }

    /**
     * Runs an IM call on the main thread, then rebuilds the list. An IM failure becomes a
     * RuntimeException with the code and description, as WorldRepository's IM calls do.
     */
    static Single<Boolean> imCall(IMCall call, Single<Boolean> then) {
        // The IM call is issued on subscription, on the main thread, and its callback completes
        // the Single.
        return Single.<Boolean>create(emitter -> call.call(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // IM failures carry the numeric code and description in the exception
                        // message.
                        emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> then);
    }

    private Single<Boolean> imCall(IMCall call) {
        // defer postpones refreshConversationList until the IM call has succeeded, so its
        // generation is taken then. Taken earlier, any rebuild IM started in the meantime would
        // make this one stale and drop it.
        return imCall(call, Single.defer(this::refreshConversationList));
    }

    /**
     * Every IM conversation of the signed-in user, page by page, in IM's order (pinned first, then
     * the latest).
     */
    static Single<List<V2TIMConversation>> getIMConversations() {
        // The accumulating list is created here, at call time, and every page is appended to it;
        // subscribe to the returned Single only once.
        return getIMConversations(0, new ArrayList<>());
    }

    private static Single<List<V2TIMConversation>> getIMConversations(long nextSeq, List<V2TIMConversation> all) {
        // Requests up to 100 conversations per page; for example, 230 conversations take three
        // requests of 100, 100 and 30.
        return Single.<V2TIMConversationResult>create(emitter -> V2TIMManager.getConversationManager()
                        .getConversationList(nextSeq, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
                            @Override
                            public void onSuccess(V2TIMConversationResult result) {
                                emitter.onSuccess(result);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                            }
                        }))
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> {
                    all.addAll(result.getConversationList());
                    // Recurses with the next sequence until IM reports the list finished, then
                    // emits the whole accumulated list.
                    return result.isFinished() ? Single.just(all) : getIMConversations(result.getNextSeq(), all);
                });
    }

    /**
     * A conversation with a user (not the IM administrator) or a party group.
     */
    private static boolean isWorldC2C(V2TIMConversation conversation) {
        // C2C rows count unless they are with the admin account.
        if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
            return !IDConverterUtil.TIM_ADMIN_ACCOUNT.equals(conversation.getUserID());
        }
        // Group rows count only when the group id maps to a party.
        return conversation.getGroupID() != null && IDConverterUtil.isIMIdParty(conversation.getGroupID());
    }

    /**
     * Looks up the users with their masters and the parties with their @ marks, all at once, and
     * builds the rows in the order of the IM list. A user or party that can't be found is built
     * from its id alone.
     */
    private Single<List<WorldC2CConversation>> resolve(List<V2TIMConversation> imConversations) {
        // Builds parallel lists. For example, IM rows [user a, party X, admin, user b] give
        // conversations [a, X, b], userIds [a, b] and partyIds [X].
        final List<V2TIMConversation> conversations = new ArrayList<>();
        final List<Long> userIds = new ArrayList<>();
        final List<Long> partyIds = new ArrayList<>();
        final List<String> partyIMIds = new ArrayList<>();
        for (V2TIMConversation conversation : imConversations) {
            if (!isWorldC2C(conversation)) {
                continue;
            }
            conversations.add(conversation);
            if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                userIds.add(IDConverterUtil.getServerIdByIMId(conversation.getUserID()));
            } else {
                partyIds.add(IDConverterUtil.getPartyIdByIMId(conversation.getGroupID()));
                partyIMIds.add(conversation.getGroupID());
            }
        }
        // zip waits for all four lookups; one failure fails the whole rebuild.
        return Single.zip(
                userIds.isEmpty() ? Single.just(new ArrayList<TUser>()) : UserRepository.getInstance().getUserInfosNullablePreferLocal(userIds),
                userIds.isEmpty() ? Single.just(new ArrayList<TUser>()) : MasterRepository.getInstance().getMasterInfosNullablePreferLocal(userIds),
                partyIds.isEmpty() ? Single.just(new ArrayList<TParty>()) : PartyInfoRepository.getInstance().getPartyInfosNullablePreferLocal(partyIds),
                WorldAtManager.getInstance().getAtMessages(partyIMIds),
                (users, masters, parties, atMessages) -> {
                    List<WorldC2CConversation> list = new ArrayList<>(conversations.size());
                    // u walks userIds, users and masters, and p walks partyIds, parties and
                    // atMessages, in the same order as the loop above.
                    int u = 0, p = 0;
                    for (V2TIMConversation conversation : conversations) {
                        WorldC2CConversation bean = new WorldC2CConversation();
                        if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                            WorldC2CConversation.User user = new WorldC2CConversation.User();
                            // Relies on each lookup returning one entry per id, in id order, with
                            // null where nothing was found.
                            TUser tUser = users.get(u);
                            // A missing user falls back to TUser.newInstance with the id, so every
                            // user row has a non-null user.
                            user.setUser(tUser != null ? tUser : TUser.newInstance(userIds.get(u)));
                            user.setMaster(masters.get(u));
                            bean.setUser(user);
                            u++;
                        } else {
                            TParty party = parties.get(p);
                            if (party == null) {
                                // A missing party becomes an empty TParty carrying only its id.
                                party = new TParty();
                                party.setId(partyIds.get(p));
                            }
                            bean.setParty(party);
                            // The party row is marked only when the @ lookup has an entry for that
                            // group.
                            bean.setAtMine(atMessages.get(p) != null);
                            p++;
                        }
                        // IM gives seconds, and the row stores milliseconds: 12 becomes 12000.
                        // Time is null when there is no last message.
                        bean.setTime(conversation.getLastMessage() == null ? null : conversation.getLastMessage().getTimestamp() * 1000);
                        bean.setBrief(DataCenter.getInstance().getIMSDK().resolveMessageBrief(conversation.getLastMessage()));
                        bean.setUnreadNum(conversation.getUnreadCount());
                        // Muted only when the receive option is RECEIVE_NOT_NOTIFY_MESSAGE.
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
    private void setConversations(List<WorldC2CConversation> conversations) {
        mConversations = conversations;
        int total = 0;
        for (WorldC2CConversation conversation : conversations) {
            total += conversation.getUnreadNum();
        }
        // For example, rows with 2, 0 and 3 unread give 5; if the old total was also 5, listeners
        // get only onConversationChanged.
        final boolean totalChanged = total != mTotalUnreadCount;
        mTotalUnreadCount = total;
        // Every listener gets the new list on each published rebuild, and the total callback only
        // when the sum moved.
        for (WorldC2CConversationManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onConversationChanged(conversations);
            if (totalChanged) {
                listener.onTotalUnreadCountChanged(total);
            }
        }
    }

    private void refresh() {
        // Fire-and-forget; a failed rebuild is only logged and the current list stays.
        refreshConversationList().subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshConversationList failed", e));
    }

    private boolean hasUser(long userId) {
        for (WorldC2CConversation conversation : mConversations) {
            // Checks user rows only; party rows have no user.
            if (conversation.getUser() != null && conversation.getUser().getUser().getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // The bump comes first, so any rebuild still running compares unequal and is dropped. The
        // list is then emptied, the total drops to 0, and listeners hear of the total only if it
        // was not 0 already.
        mGeneration.incrementAndGet();
        setConversations(new ArrayList<>());
    }

    /**
     * A changed user, or a changed master of a listed user, rebuilds the list.
     */
    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        // The loop takes the list reference once, so a rebuild that replaces it meanwhile does not
        // disturb the scan.
        for (WorldC2CConversation conversation : mConversations) {
            WorldC2CConversation.User user = conversation.getUser();
            if (user == null) {
                continue;
            }
            for (TUser changed : event.getData()) {
                // A match on either the row's user or that user's master triggers one rebuild, and
                // the method returns at once.
                if (changed.getUserId() == user.getUser().getUserId()
                        || (user.getMaster() != null && changed.getUserId() == user.getMaster().getUserId())) {
                    refresh();
                    return;
                }
            }
        }
    }

    /**
     * A listed user who got another master rebuilds the list.
     */
    @Subscribe
    public void onMasterChanged(MasterChangedEvent event) {
        for (TMaster master : event.getData()) {
            // Refreshes once on the first changed user who is listed; master.getUserId is looked
            // up among the listed users.
            if (hasUser(master.getUserId())) {
                refresh();
                return;
            }
        }
    }

    /**
     * The @ mark of a party conversation came or went (the id is the group's IM id).
     */
    @Subscribe
    public void onAtMessageChanged(AtMessageChangedEvent event) {
        // Only ids of party groups rebuild the list.
        if (IDConverterUtil.isIMIdParty(event.getId())) {
            refresh();
        }
    }
}
