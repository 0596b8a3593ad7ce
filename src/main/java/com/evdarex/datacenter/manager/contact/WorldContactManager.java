/*
 * Keeps an in-memory friend list for the signed-in account. The list is built by asking the IM
 * SDK's friendship manager for friend IDs, converting them to server IDs, and loading user and
 * master records from the repositories. syncFriendList is the single rebuild path: callers who
 * subscribe while a rebuild is running queue their emitters, and each new subscription cancels the
 * previous request, so every queued caller gets the result of the newest one. Every change to the
 * list goes through setFriendList, which swaps the reference and notifies listeners. Rebuilds or
 * local patches are triggered by IM friend and blacklist callbacks, login and logout, and user and
 * master change events. Most of this work is scheduled on the Android main thread, and the fields
 * have no locking.
 */
package com.evdarex.datacenter.manager.contact;

import android.util.Log;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TMaster;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MasterChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.world.user.friend.Api;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackAddBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackDeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.DeleteBean;
import com.evdarex.datacenter.repository.MasterRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.WorldIsMyFriendBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class WorldContactManager {
    private static final String TAG = WorldContactManager.class.getSimpleName();
    private static WorldContactManager sInstance;

    /**
     * NOT_SYNC means no list has loaded, the last rebuild failed, or the user logged out. SYNCING
     * means a request is in flight. SYNCED means the last request succeeded. getFriendList starts
     * a rebuild only in NOT_SYNC, and isMyFriends reuses the cached list only in SYNCED.
     */
    public static final int STATE_NOT_SYNC = 0;
    public static final int STATE_SYNCING = 1;
    public static final int STATE_SYNCED = 2;
    @IntDef(value = {STATE_NOT_SYNC, STATE_SYNCING, STATE_SYNCED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public interface WorldContactManagerListener {
        void onFriendListChanged(List<WorldContactBean> friendList);
    }

    /**
     * Listeners are held by strong reference in a plain list, so a listener that is never removed
     * stays registered for as long as this singleton lives.
     */
    private final List<WorldContactManagerListener> mListeners = new ArrayList<>();

    /**
     * The class itself never edits this list in place. Each change copies it, edits the copy and
     * swaps it in through setFriendList, so a list already handed to listeners does not change
     * under them.
     */
    private List<WorldContactBean> mFriendList = new ArrayList<>();
    private @State
    int mState = STATE_NOT_SYNC;
    /**
     * Handle of the rebuild currently in flight. It is cleared on success, on error and on logout,
     * and a newer rebuild disposes and replaces it.
     */
    private Disposable mDisposable;
    /**
     * Emitters of every syncFriendList subscriber waiting on the current request. They are all
     * completed together, including subscribers whose own request was cancelled by a later one.
     */
    private List<SingleEmitter<Boolean>> mSyncFriendListEmitters = new LinkedList<>();

    private WorldContactManager() {
        DataCenter.getInstance().getIMSDK()
                .addListener(new IImSDK.IMSDKEventListenerAdapter() {
                    @Override
                    public void onFriendListAdded(List<V2TIMFriendInfo> users) {
                        super.onFriendListAdded(users);
                        // An IM friend addition triggers a rebuild only after a 2000 ms timer. The
                        // timer's value is ignored and flatMap switches straight to the rebuild.
                        // Failures are only logged.
                        Single.timer(2000, TimeUnit.MILLISECONDS)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Function<Long, SingleSource<Boolean>>() {
                                    @Override
                                    public SingleSource<Boolean> apply(Long aLong) throws Exception {
                                        return syncFriendList();
                                    }
                                })
                                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.e(TAG, "syncFriendList failed", throwable);
                                    }
                                });
                    }

                    @Override
                    public void onFriendListDeleted(List<String> userIDList) {
                        super.onFriendListDeleted(userIDList);
                        // Deletions rebuild immediately, with no delay.
                        syncFriendList()
                                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.e(TAG, "syncFriendList failed", throwable);
                                    }
                                });
                    }

                    @Override
                    public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                        super.onBlackListAdd(infoList);
                        // Blacklist additions use the same 2000 ms delayed rebuild as friend
                        // additions.
                        Single.timer(2000, TimeUnit.MILLISECONDS)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Function<Long, SingleSource<Boolean>>() {
                                    @Override
                                    public SingleSource<Boolean> apply(Long aLong) throws Exception {
                                        return syncFriendList();
                                    }
                                })
                                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.e(TAG, "syncFriendList failed", throwable);
                                    }
                                });
                    }

                    @Override
                    public void onBlackListDeleted(List<String> userIDList) {
                        super.onBlackListDeleted(userIDList);
                        syncFriendList()
                                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.e(TAG, "syncFriendList failed", throwable);
                                    }
                                });
                    }
                });

        VerifyRepository.getInstance().getEventBus()
                .register(this);
        UserRepository.getInstance().getEventBus()
                .register(this);
        MasterRepository.getInstance().getEventBus()
                .register(this);
    }

    /**
     * The instance is created lazily without locking, so the first call also runs the
     * constructor's listener registrations.
     */
    public static WorldContactManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldContactManager();
        }
        return sInstance;
    }

    /**
     * Duplicates are not filtered. A listener added twice is notified twice, and removeListener
     * removes only its first occurrence.
     */
    public void addListener(WorldContactManagerListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(WorldContactManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns the current list at once, so it may be empty. If no rebuild has succeeded and none
     * is running, it also starts one in the background. Callers get the loaded data through
     * onFriendListChanged, not from this return value.
     */
    public List<WorldContactBean> getFriendList() {
        if (mState == STATE_NOT_SYNC) {
            syncFriendList()
                    .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "syncFriendList failed", throwable);
                        }
                    });
        }
        return mFriendList;
    }

    /**
     * Maps each requested ID to whether it is in the friend list, keeping the input order and any
     * duplicates. Unless the state is SYNCED (SYNCING counts as not synced), it waits on a fresh
     * rebuild, which cancels any in-flight one, and a rebuild error fails the result. Example:
     * friends {5, 9} and userIds [9, 3] give [(9, true), (3, false)].
     */
    public Single<WorldIsMyFriendBean> isMyFriends(List<Long> userIds) {
        return (mState == STATE_SYNCED ? Single.just(true) : refreshFriendList())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Boolean, WorldIsMyFriendBean>() {
                    @Override
                    public WorldIsMyFriendBean apply(Boolean aBoolean) throws Exception {
                        // Building a set first makes each membership check constant time, instead
                        // of scanning the friend list once per requested ID.
                        final Set<Long> myFriendIdSet = new HashSet<>(mFriendList.size());
                        for (WorldContactBean worldContactBean : mFriendList) {
                            myFriendIdSet.add(worldContactBean.getUser().getUserId());
                        }
                        final List<WorldIsMyFriendBean.UserBean> users = new ArrayList<>(userIds.size());
                        // The loop unboxes each element, so a null entry in userIds throws a
                        // NullPointerException.
                        for (long userId : userIds) {
                            final WorldIsMyFriendBean.UserBean userBean = new WorldIsMyFriendBean.UserBean();
                            userBean.setUserId(userId);
                            userBean.setMyFriend(myFriendIdSet.contains(userId));
                            users.add(userBean);
                        }
                        final WorldIsMyFriendBean isMyFriendBean = new WorldIsMyFriendBean();
                        isMyFriendBean.setUsers(users);
                        return isMyFriendBean;
                    }
                });
    }

    /**
     * Always starts a new rebuild, even when SYNCED. Any request in flight is cancelled, but its
     * waiting subscribers still receive this request's result.
     */
    public Single<Boolean> refreshFriendList() {
        return syncFriendList();
    }

    /**
     * The local entry is removed only after the server delete succeeds, inside map on the main
     * thread. If the server call fails, the list is untouched and the error passes through. If the
     * ID is not present, no listener is notified.
     */
    public Single<Optional<DeleteBean>> deleteFriend(long toUserId) {
        return Api.delete(toUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Optional<DeleteBean>, Optional<DeleteBean>>() {
                    @Override
                    public Optional<DeleteBean> apply(Optional<DeleteBean> deleteBeanOptional) throws Exception {
                        List<WorldContactBean> friendList = new ArrayList<>(mFriendList);
                        boolean changed = false;
                        // Only the first entry with a matching userId is removed. The break right
                        // after remove means the shifted indices are never read.
                        for (int i = 0, size = friendList.size(); i < size; ++i) {
                            if (friendList.get(i).getUser().getUserId() == toUserId) {
                                friendList.remove(i);
                                changed = true;
                                break;
                            }
                        }
                        if (changed) {
                            setFriendList(friendList);
                        }
                        return deleteBeanOptional;
                    }
                });
    }

    /**
     * Same pattern as deleteFriend: after the server confirms the blacklist addition, the user is
     * dropped from the local friend list.
     */
    public Single<Optional<BlackAddBean>> addBlack(long userId) {
        return Api.blackAdd(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Optional<BlackAddBean>, Optional<BlackAddBean>>() {
                    @Override
                    public Optional<BlackAddBean> apply(Optional<BlackAddBean> blackAddBeanOptional) throws Exception {
                        List<WorldContactBean> friendList = new ArrayList<>(mFriendList);
                        boolean changed = false;
                        for (int i = 0, size = friendList.size(); i < size; ++i) {
                            if (friendList.get(i).getUser().getUserId() == userId) {
                                friendList.remove(i);
                                changed = true;
                                break;
                            }
                        }
                        if (changed) {
                            setFriendList(friendList);
                        }
                        return blackAddBeanOptional;
                    }
                });
    }

    /**
     * The local list is not touched here. A rebuild happens only through the IM onBlackListDeleted
     * callback registered in the constructor.
     */
    public Single<Optional<BlackDeleteBean>> removeBlack(long userId) {
        return Api.blackDelete(userId);
    }

    /**
     * Only the local list changes; there is no server call. If a friend with the same userId
     * already exists, the list is left as it is, but the result is still true. Nothing runs until
     * the Single is subscribed, and then it runs on the main thread.
     */
    public Single<Boolean> addFriend(WorldContactBean bean) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Exception {
                        boolean hasFriend = false;
                        for (WorldContactBean worldContactBean : mFriendList) {
                            if (worldContactBean.getUser().getUserId() == bean.getUser().getUserId()) {
                                hasFriend = true;
                                break;
                            }
                        }
                        if (!hasFriend) {
                            final List<WorldContactBean> friendList = new ArrayList<>(mFriendList);
                            friendList.add(bean);
                            setFriendList(friendList);
                        }
                        emitter.onSuccess(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The returned Single is cold. On each subscription it queues its emitter, marks the state
     * SYNCING, disposes any running request and starts a new one. Example: A subscribes, then B
     * subscribes before A's request finishes. A's request is disposed, B's request runs, and both
     * A and B receive its onSuccess(true) or its error.
     */
    private Single<Boolean> syncFriendList() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Exception {
                        mSyncFriendListEmitters.add(emitter);
                        mState = STATE_SYNCING;
                        if (mDisposable != null) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mDisposable = getFriendUidListFromIM()
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Function<List<Long>, SingleSource<List<WorldContactBean>>>() {
                                    @Override
                                    public SingleSource<List<WorldContactBean>> apply(List<Long> idList) throws Exception {
                                        // An empty ID list skips both repository lookups. The
                                        // empty result still passes through setFriendList, so
                                        // listeners hear that the friend list is now empty.
                                        if (idList.size() == 0) {
                                            return Single.just(new ArrayList<>());
                                        }
                                        // zip waits for both lookups, and either one failing fails
                                        // the whole rebuild.
                                        return Single
                                                .zip(
                                                        MasterRepository.getInstance().getMasterInfosNullablePreferLocal(idList),
                                                        UserRepository.getInstance().getUserInfosNullablePreferLocal(idList),
                                                        new BiFunction<List<TUser>, List<TUser>, Object[]>() {
                                                            @Override
                                                            public Object[] apply(List<TUser> masters, List<TUser> users) throws Exception {
                                                                return new Object[]{masters, users};
                                                            }
                                                        })
                                                .map(new Function<Object[], List<WorldContactBean>>() {
                                                    @Override
                                                    public List<WorldContactBean> apply(Object[] objects) throws Exception {
                                                        final List<TUser> masters = (List<TUser>) objects[0];
                                                        final List<TUser> users = (List<TUser>) objects[1];
                                                        final List<WorldContactBean> friendList = new ArrayList<>(idList.size());
                                                        // Index i of masters and users must describe
                                                        // idList[i], and both lists must be at least as long
                                                        // as idList. A missing user becomes a placeholder
                                                        // TUser built from the ID, while a missing master
                                                        // stays null in the bean.
                                                        for (int i = 0, size = idList.size(); i < size; ++i) {
                                                            final TUser master = masters.get(i);
                                                            TUser user = users.get(i);
                                                            if (user == null) {
                                                                user = TUser.newInstance(idList.get(i));
                                                            }
                                                            final WorldContactBean worldContactBean = new WorldContactBean();
                                                            worldContactBean.setUser(user);
                                                            worldContactBean.setMaster(master);
                                                            friendList.add(worldContactBean);
                                                        }
                                                        return friendList;
                                                    }
                                                });
                                    }
                                })
                                .map(new Function<List<WorldContactBean>, Boolean>() {
                                    @Override
                                    public Boolean apply(List<WorldContactBean> worldContactBeans) throws Exception {
                                        // The list is swapped and listeners are notified here,
                                        // before the subscriber sets the state to SYNCED. A
                                        // listener that reads the state during this callback
                                        // therefore still sees SYNCING.
                                        setFriendList(worldContactBeans);
                                        return true;
                                    }
                                })
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean b) throws Exception {
                                        // The emitters are copied and the queue is replaced before
                                        // any of them is completed. A callback that starts another
                                        // rebuild then queues into the new list rather than this
                                        // one.
                                        mDisposable = null;
                                        mState = STATE_SYNCED;
                                        final List<SingleEmitter<Boolean>> emitters = new ArrayList<>(mSyncFriendListEmitters);
                                        mSyncFriendListEmitters = new LinkedList<>();
                                        for (SingleEmitter<Boolean> emitter : emitters) {
                                            emitter.onSuccess(b);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // On failure the state returns to NOT_SYNC, so the next
                                        // getFriendList retries. The previous friend list is kept,
                                        // and every waiting emitter gets the same error.
                                        mDisposable = null;
                                        mState = STATE_NOT_SYNC;
                                        final List<SingleEmitter<Boolean>> emitters = new ArrayList<>(mSyncFriendListEmitters);
                                        mSyncFriendListEmitters = new LinkedList<>();
                                        for (SingleEmitter<Boolean> emitter : emitters) {
                                            emitter.onError(throwable);
                                        }

                                    }
                                });
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * IM user ID strings are converted to server IDs in the same order. That order matters,
     * because the rebuild pairs repository results with this list by index.
     */
    private Single<List<Long>> getFriendUidListFromIM() {
        return getFriendListFromIM()
                .map(new Function<List<V2TIMFriendInfo>, List<Long>>() {
                    @Override
                    public List<Long> apply(List<V2TIMFriendInfo> v2TIMFriendInfos) throws Exception {
                        List<Long> idList = new ArrayList<>(v2TIMFriendInfos.size());
                        for (V2TIMFriendInfo v2TIMFriendInfo : v2TIMFriendInfos) {
                            idList.add(IDConverterUtil.getServerIdByIMId(v2TIMFriendInfo.getUserID()));
                        }
                        return idList;
                    }
                });
    }

    /**
     * Wraps the callback-based IM call in a Single. The SDK's error code is dropped, and the error
     * becomes an ApiException with code 1001 and the SDK's description. Progress updates are
     * ignored.
     */
    private Single<List<V2TIMFriendInfo>> getFriendListFromIM() {
        return Single.create(new SingleOnSubscribe<List<V2TIMFriendInfo>>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<List<V2TIMFriendInfo>> emitter) throws Exception {
                        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMSendCallback<List<V2TIMFriendInfo>>() {
                            @Override
                            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                                emitter.onSuccess(v2TIMFriendInfos);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new ApiException(1001, desc));
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The reference is swapped before listeners run. The listener list is copied first, so a
     * listener can add or remove listeners during its callback. Every listener receives the same
     * list object.
     */
    private void setFriendList(List<WorldContactBean> friendList) {
        mFriendList = friendList;
        final List<WorldContactManagerListener> listeners = new ArrayList<>(mListeners);
        for (WorldContactManagerListener listener : listeners) {
            listener.onFriendListChanged(mFriendList);
        }
    }

    /**
     * Each login starts a fresh rebuild, and failures are only logged.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        syncFriendList()
                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "syncFriendList failed", throwable);
                    }
                });
    }

    /**
     * If a rebuild is running, it is disposed and every queued caller fails with ApiException code
     * -1 and the canceled message from resources. The state is then reset, and listeners receive
     * an empty list.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
            final List<SingleEmitter<Boolean>> emitters = new ArrayList<>(mSyncFriendListEmitters);
            mSyncFriendListEmitters = new LinkedList<>();
            for (SingleEmitter<Boolean> emitter : emitters) {
                emitter.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
            }
        }
        mState = STATE_NOT_SYNC;
        setFriendList(new ArrayList<>());
    }

    /**
     * Patches the list instead of rebuilding it. A bean is replaced when its user's ID, or its
     * master's user ID, appears in the event, and untouched beans keep their identity. Listeners
     * are notified only if something matched. Example: friend user 7 has master 12, and the event
     * carries TUser 12. The new bean keeps user 7 and gets the new TUser 12 as its master.
     */
    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        // 避免重复遍历
        final List<TUser> newUsers = event.getData();
        // If the event lists the same userId twice, the later record wins in the map.
        final Map<Long, TUser> newUsersMap = new HashMap<>(newUsers.size());
        for (TUser newUser : newUsers) {
            newUsersMap.put(newUser.getUserId(), newUser);
        }
        List<WorldContactBean> friendList = new ArrayList<>(mFriendList);
        boolean changed = false;
        for (int i = 0, size = friendList.size(); i < size; ++i) {
            WorldContactBean bean = friendList.get(i);
            WorldContactBean newBean = null;
            TUser newUser = newUsersMap.get(bean.getUser().getUserId());
            if (newUser != null) {
                newBean = new WorldContactBean();
                newBean.setUser(newUser);
                newBean.setMaster(bean.getMaster());
                changed = true;
            }
            // The master is checked separately from the user, so one event can update both halves
            // of the same bean, which is built once and then completed.
            if (bean.getMaster() != null) {
                newUser = newUsersMap.get(bean.getMaster().getUserId());
                if (newUser != null) {
                    changed = true;
                    if (newBean == null) {
                        newBean = new WorldContactBean();
                        newBean.setUser(bean.getUser());
                    }
                    newBean.setMaster(newUser);
                }
            }
            if (newBean != null) {
                friendList.set(i, newBean);
            }
        }
        if (changed) {
            setFriendList(friendList);
        }
    }

    /**
     * Master changes are not patched locally. If any changed master's userId equals a friend's
     * user ID, the whole list is rebuilt.
     */
    @Subscribe
    public void onMasterChanged(MasterChangedEvent event) {
        // 避免重复遍历
        List<TMaster> newMasters = event.getData();
        Set<Long> newMastersIdSet = new HashSet<>(newMasters.size());
        for (TMaster newMaster : newMasters) {
            newMastersIdSet.add(newMaster.getUserId());
        }
        // Friends' own user IDs are compared against the TMaster userIds. The break ensures at
        // most one rebuild per event.
        for (WorldContactBean bean : mFriendList) {
            if (newMastersIdSet.contains(bean.getUser().getUserId())) {
                syncFriendList()
                        .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(TAG, "syncFriendList failed", throwable);
                            }
                        });
                break;
            }
        }
    }
}
