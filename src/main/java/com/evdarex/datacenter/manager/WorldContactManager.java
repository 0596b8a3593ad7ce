/*
 * Keeps an in-memory friend list for the signed-in user, rebuilt from the instant-messaging SDK's
 * friend list and turned into TUser records through UserRepository. Every rebuild goes through
 * syncFriendList, which queues each caller's emitter, cancels any running fetch, and settles all
 * queued emitters together when the newest fetch ends, while mState records not-synced, syncing or
 * synced. SDK friend and blacklist callbacks, login events and the first read of getFriendList all
 * start a rebuild, whereas deleteFriend and addBlack trim the list locally once the server call
 * succeeds. Every change replaces the list through setFriendList, which tells the registered
 * listeners.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.world.user.friend.Api;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackAddBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackDeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.DeleteBean;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.WorldIsMyFriendBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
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
    private final static String TAG = WorldContactManager.class.getSimpleName();
    /**
     * Created on first getInstance call without synchronization; construction registers the
     * instance with the IM SDK and both repository event buses, and this class never unregisters
     * it.
     */
    private static WorldContactManager sInstance;
    /**
     * setFriendList iterates a copy, so a listener may add or remove listeners from inside its
     * callback without a ConcurrentModificationException.
     */
    private final List<WorldContactManagerListener> mListeners = new ArrayList<>();
    /**
     * Replaced as a whole and never edited in place by this class, so a list already handed to a
     * caller or listener is not changed by later updates here.
     */
    private List<TUser> mFriendList = new ArrayList<>();
    /**
     * Holds one of the STATE_ constants: syncing when a sync starts, synced on success, not-synced
     * on failure or logout.
     */
    @State
    private int mState = STATE_NOT_SYNC;
    /**
     * Callers waiting on a sync; they all receive the outcome of whichever fetch completes, not
     * necessarily the one their own call started.
     */
    private List<SingleEmitter<Boolean>> mSyncFriendListEmitters = new LinkedList<>();
    /**
     * Subscription to the running fetch, or null when none runs; a new sync disposes it, and
     * onLogout uses it to decide whether waiters must be failed.
     */
    private Disposable mDisposable;

    private WorldContactManager(){
        DataCenter.getInstance().getIMSDK().addListener(new IImSDK.IMSDKEventListenerAdapter(){
            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> friendList) {
                super.onFriendListAdded(friendList);
                // Additions resync after a 2000 ms timer, while deletions resync at once; sync
                // errors are only logged.
                Single.timer(2000, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(ignored -> syncFriendList())
                        .subscribe(Functions.emptyConsumer()
                                , throwable -> Log.e(TAG, "syncFriendList failed", throwable));
            }

            @Override
            public void onFriendListDeleted(List<String> userIDList) {
                super.onFriendListDeleted(userIDList);
                syncFriendList()
                        .subscribe(Functions.emptyConsumer()
                                , throwable -> Log.e(TAG, "syncFriendList failed", throwable));
            }

            @Override
            public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                super.onBlackListAdd(infoList);
                Single.timer(2000, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(ignored -> syncFriendList())
                        .subscribe(Functions.emptyConsumer()
                                , throwable -> Log.e(TAG, "syncFriendList failed", throwable));
            }

            @Override
            public void onBlackListDeleted(List<String> userIDList) {
                super.onBlackListDeleted(userIDList);
                syncFriendList()
                        .subscribe(Functions.emptyConsumer()
                                , throwable -> Log.e(TAG, "syncFriendList failed", throwable));
            }
        });
        // Registration lets the @Subscribe methods below receive login, logout and user-info
        // events from these buses.
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    public static WorldContactManager getInstance(){
        if(sInstance == null){
            sInstance = new WorldContactManager();
        }
        return sInstance;
    }

    public void addListener(WorldContactManagerListener listener){
        mListeners.add(listener);
    }

    public void removeListener(WorldContactManagerListener listener){
        mListeners.remove(listener);
    }

    /**
     * Returns the stored list at once; when not synced (first read, after a failed sync or after
     * logout) it also starts a background sync whose result arrives later through listeners, so
     * this call may return an empty or outdated list.
     */
    public List<TUser> getFriendList(){
        if(mState == STATE_NOT_SYNC){
            syncFriendList().subscribe(Functions.emptyConsumer()
                    , throwable -> Log.e(TAG, "syncFriendList failed", throwable));
        }
        return mFriendList;
    }

    /**
     * Answers, for each uid in uidList and in the same order, whether it is a friend. When synced
     * it uses the stored list; otherwise, including while a sync is running, it starts a sync
     * first, which restarts any running fetch. With friends {5, 9} and uidList [9, 3], the result
     * is (9, true), (3, false). A failed sync fails the returned Single.
     */
    public Single<WorldIsMyFriendBean> isMyFriends(List<Long> uidList){
        return (mState == STATE_SYNCED ?
                Single.just(true) : refreshFriendList())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ignored -> {
                    // A set of friend ids makes each lookup constant time; duplicate uids in
                    // uidList each still get their own entry.
                    Set<Long> uidSet = new HashSet<>(mFriendList.size());
                    for(TUser user : mFriendList){
                        uidSet.add(user.getUserId());
                    }
                    List<WorldIsMyFriendBean.UserBean> userList = new ArrayList<>(uidList.size());
                    for(long uid : uidList){
                        WorldIsMyFriendBean.UserBean userBean = new WorldIsMyFriendBean.UserBean();
                        userBean.setUserId(uid);
                        userBean.setMyFriend(uidSet.contains(uid));
                        userList.add(userBean);
                    }
                    WorldIsMyFriendBean bean = new WorldIsMyFriendBean();
                    bean.setUsers(userList);
                    return bean;
                });
    }

    /**
     * Each subscription starts a new fetch, even when the list is already synced.
     */
    public Single<Boolean> refreshFriendList(){
        return syncFriendList();
    }

    /**
     * The local list changes only after the server delete succeeds: the first entry with this uid
     * is removed from a copy and published, so listeners fire only when the uid was present. A
     * server error leaves the list untouched.
     */
    public Single<Optional<DeleteBean>> deleteFriend(long uid){
        return Api.delete(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    List<TUser> newList = new ArrayList<>(mFriendList);
                    int length = newList.size();
                    boolean isChanged = false;
                    // The loop breaks right after removing, so the cached length is never used
                    // against the shortened list.
                    for(int i = 0; i < length; i++){
                        TUser user = newList.get(i);
                        if(user.getUserId() == uid){
                            newList.remove(i);
                            isChanged = true;
                            break;
                        }
                    }
                    if(isChanged){
                        setFriendList(newList);
                    }
                    return optional;
                });
    }

    /**
     * Same local removal as deleteFriend, applied once the server accepts the blacklist add, so a
     * blacklisted user leaves this friend list immediately.
     */
    public Single<Optional<BlackAddBean>> addBlack(long uid){
        return Api.blackAdd(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    List<TUser> newList = new ArrayList<>(mFriendList);
                    int length = newList.size();
                    boolean isChanged = false;
                    for(int i = 0; i < length; i++){
                        TUser user = newList.get(i);
                        if(user.getUserId() == uid){
                            newList.remove(i);
                            isChanged = true;
                            break;
                        }
                    }
                    if(isChanged){
                        setFriendList(newList);
                    }
                    return optional;
                });
    }

    /**
     * Only calls the server; the local list changes only when a later sync, such as the one
     * onBlackListDeleted starts, picks the user up.
     */
    public Single<Optional<BlackDeleteBean>> removeBlack(long uid){
        return Api.blackDelete(uid);
    }

    /**
     * Adds the user locally on the main thread when no entry with the same id exists, without any
     * server call. It succeeds with true even when the user was already present, in which case
     * listeners are not told.
     */
    public Single<Boolean> addFriend(TUser user){
        return Single.<Boolean>create(emitter -> {
                    boolean isHas = false;
                    for(TUser user2 : mFriendList){
                        if(user2.getUserId() == user.getUserId()){
                            isHas = true;
                            break;
                        }
                    }
                    if(!isHas){
                        List<TUser> newList = new ArrayList<>(mFriendList);
                        newList.add(user);
                        setFriendList(newList);
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each subscription queues its emitter and starts a fresh fetch: IM friend ids, then user
     * records from UserRepository, then setFriendList, then the state and all waiters are settled.
     * Overlapping calls therefore collapse into the latest fetch.
     */
    private Single<Boolean> syncFriendList(){
        return Single.<Boolean>create(emitter -> {
                    mSyncFriendListEmitters.add(emitter);
                    mState = STATE_SYNCING;
                    // Disposing the earlier fetch stops its callbacks from running, so its
                    // emitters stay queued and are settled by this new fetch instead.
                    if(mDisposable != null){
                        mDisposable.dispose();
                        mDisposable = null;
                    }
                    mDisposable = getFriendUidListFromIM()
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(uidList -> {
                                // An empty IM list skips the repository call and publishes an
                                // empty friend list.
                                if(uidList.size() == 0){
                                    return Single.<List<TUser>>just(new ArrayList<>());
                                }

                                // Results are paired with uidList by index, so the lookup must
                                // return one entry per uid in the same order; a null entry becomes
                                // a placeholder TUser with that uid and an empty nickname, keeping
                                // unknown friends in the list.
                                return UserRepository.getInstance().getUserInfosNullablePreferLocal(uidList).map(userList -> {
                                    List<TUser> resultList = new ArrayList<>(userList.size());
                                    for(int i = 0, length = userList.size(); i < length; i++){
                                        TUser user = userList.get(i);
                                        if(user == null){
                                            user = new TUser();
                                            user.setUserId(uidList.get(i));
                                            user.setNickName("");
                                            resultList.add(user);
                                        }else{
                                            resultList.add(user);
                                        }
                                    }
                                    return resultList;
                                });
                            })
                            .map(friendList -> {
                                // Listeners see the new list before the state becomes synced and
                                // before the waiters are resumed.
                                setFriendList(friendList);
                                return true;
                            })
                            .subscribe(
                                    result -> {
                                        mDisposable = null;
                                        mState = STATE_SYNCED;
                                        // Waiters are copied and the queue replaced before they
                                        // are notified, so a waiter that starts another sync from
                                        // its callback joins the new queue rather than this loop.
                                        List<SingleEmitter<Boolean>> emitterList = new ArrayList<>(mSyncFriendListEmitters);
                                        mSyncFriendListEmitters = new LinkedList<>();
                                        for(SingleEmitter<Boolean> emitterTemp : emitterList){
                                            emitterTemp.onSuccess(result);
                                        }
                                    },
                                    error -> {
                                        mDisposable = null;
                                        // Failure resets the state so the next getFriendList or
                                        // isMyFriends retries; the previous list is kept and every
                                        // waiter gets the same error.
                                        mState = STATE_NOT_SYNC;
                                        List<SingleEmitter<Boolean>> emitterList = new ArrayList<>(mSyncFriendListEmitters);
                                        mSyncFriendListEmitters = new LinkedList<>();
                                        for(SingleEmitter<Boolean> emitterTemp : emitterList){
                                            emitterTemp.onError(error);
                                        }
                                    }
                            );
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<List<Long>> getFriendUidListFromIM(){
        return getFriendListFromIM().map(infoList -> {
            List<Long> uidList = new ArrayList<>(infoList.size());
            for(V2TIMFriendInfo info : infoList){
                // Converts each IM user id to a server id with IDConverterUtil, keeping the SDK's
                // order.
                uidList.add(IDConverterUtil.getServerIdByIMId(info.getUserID()));
            }
            return uidList;
        });
    }

    private Single<List<V2TIMFriendInfo>> getFriendListFromIM(){
        // Wraps the SDK callback in a Single: an SDK error becomes an ApiException with code 1001
        // and the SDK's description, and progress reports are ignored.
        return Single.<List<V2TIMFriendInfo>>create(emitter -> V2TIMManager.getFriendshipManager().getFriendList(new V2TIMSendCallback<List<V2TIMFriendInfo>>() {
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
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Swaps in the new record for each friend whose id appears in userList, keeping the order;
     * users who are not friends are ignored, and listeners fire only if at least one entry was
     * replaced. If userList repeats an id, the later record wins in the map.
     */
    private void updateFriendListInfo(List<TUser> userList){
        Map<Long, TUser> userMap = new HashMap<>(userList.size());
        for(TUser user : userList){
            userMap.put(user.getUserId(), user);
        }
        List<TUser> newList = new ArrayList<>(mFriendList);
        int length = newList.size();
        boolean isChanged = false;
        for(int i = 0; i < length; i++){
            TUser user = newList.get(i);
            user = userMap.get(user.getUserId());
            if(user != null){
                newList.set(i, user);
                isChanged = true;
            }
        }
        if(isChanged){
            setFriendList(newList);
        }
    }

    /**
     * The only place the stored list is assigned; listeners receive the same instance that is
     * stored.
     */
    private void setFriendList(List<TUser> friendList){
        mFriendList = friendList;
        List<WorldContactManagerListener> listenerList = new ArrayList<>(mListeners);
        for(WorldContactManagerListener listener : listenerList){
            listener.onFriendListChanged(friendList);
        }
    }

    @Subscribe
    public void onLogin(LoginEvent event){
        // Every login starts a fresh sync, whatever the current state; failures are only logged.
        syncFriendList().subscribe(Functions.emptyConsumer()
                , throwable -> Log.e(TAG, "syncFriendList failed", throwable));
    }

    @Subscribe
    public void onLogout(LogoutEvent event){
        // Only when a fetch is running is it cancelled and its waiters failed with a canceled
        // ApiException of code -1; either way the state returns to not-synced and an empty list is
        // published.
        if(mDisposable != null){
            mDisposable.dispose();
            mDisposable = null;
            List<SingleEmitter<Boolean>> emitterList = new ArrayList<>(mSyncFriendListEmitters);
            mSyncFriendListEmitters = new LinkedList<>();
            for(SingleEmitter<Boolean> emitterTemp : emitterList){
                emitterTemp.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
            }
        }
        mState = STATE_NOT_SYNC;
        setFriendList(new ArrayList<>());
    }

    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event){
        // Changed user records refresh the matching friend entries so listeners see updated
        // profiles.
        List<TUser> userList = event.getData();
        updateFriendListInfo(userList);
    }

    /**
     * Source-only marker for int values that must be one of the three STATE_ constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}
    public static final int STATE_NOT_SYNC = 0;//未同步
    public static final int STATE_SYNCING = 1;//同步中
    public static final int STATE_SYNCED = 2;//已同步

    public interface WorldContactManagerListener{
        /**
         * Called on every replacement of the friend list, including the empty list published at
         * logout.
         */
        void onFriendListChanged(List<TUser> friendList);
    }
}
