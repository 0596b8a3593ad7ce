/*
 * Joins the IM group named by the world chat room in the app's config, caches that group id, and
 * drops the cache on logout. The instance registers on the verify repository's event bus when it
 * is first created, so a LoginEvent starts a join and a LogoutEvent clears the id and cancels any
 * join in flight. Callers of joinWorldChat share one join: each waiting emitter is queued in
 * mJoinWorldChatEmitters, only one config-fetch-and-join chain runs at a time, and its result or
 * error is passed to every waiter.
 */
package com.evdarex.sliao.manager.world;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.exception.CodeException;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorldChatManager {
    private static final String TAG = WorldChatManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; creating it is what subscribes the login and logout handlers
     * below.
     */
    private static WorldChatManager sInstance;
    /**
     * Group id cached after a successful join or an already-member error. It is null until then
     * and again after logout. While it is non-null, joinWorldChat answers from it without calling
     * the IM SDK.
     */
    String mWorldChatIMId;
    /**
     * Subscribers waiting for the join in progress. The list is replaced, not cleared, before
     * results are handed out, so an emitter added during that step goes into the new list and
     * starts its own join instead of being lost.
     */
    private List<SingleEmitter<String>> mJoinWorldChatEmitters = new LinkedList<>();
    /**
     * Subscription of the running join. A non-null value means a join is in flight, so new callers
     * only queue.
     */
    private Disposable mDisposable;

    private WorldChatManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }


    public static WorldChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldChatManager();
        }
        return sInstance;
    }

    /**
     * 加入世界聊天
     */
    public Single<String> joinWorldChat() {
        // A cached id returns at once. Otherwise the emitter is queued and, if no join is running,
        // a join is started. The returned Single is cold: nothing is queued until it is
        // subscribed.
        if (mWorldChatIMId != null) {
            return Single.just(mWorldChatIMId);
        }
        return Single
                .<String>create(emitter -> {
                    // Queued before the in-flight check, so a second caller arriving mid-join gets
                    // the same result as the first.
                    mJoinWorldChatEmitters.add(emitter);
                    if (mDisposable != null) {
                        return;
                    }
                    // Fetches the config, preferring the local copy, then asks the IM SDK to join
                    // its world room with an empty request message.
                    mDisposable = WorldRepository
                            .getInstance()
                            .getConfigPreferLocal()
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(config -> Single
                                    .<String>create(emitter1 -> V2TIMManager.getInstance().joinGroup(config.getWorldChatRoom(),
                                            "",
                                            new V2TIMCallback() {
                                                @Override
                                                public void onError(int code, String desc) {
                                                    // 10013: already a member of the group
                                                    if (code == 10013) {
                                                        // A disposed chain, for example after logout, must
                                                        // not write the id back into the cache.
                                                        if (emitter1.isDisposed()) {
                                                            return;
                                                        }
                                                        mWorldChatIMId = config.getWorldChatRoom();
                                                        emitter1.onSuccess(mWorldChatIMId);
                                                        return;
                                                    }
                                                    // Any other error code is wrapped with its
                                                    // description and reaches every waiter through the
                                                    // error consumer below.
                                                    emitter1.onError(new CodeException(code, desc));
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    if (emitter1.isDisposed()) {
                                                        return;
                                                    }
                                                    mWorldChatIMId = config.getWorldChatRoom();
                                                    emitter1.onSuccess(mWorldChatIMId);
                                                }
                                            }))
                                    .subscribeOn(AndroidSchedulers.mainThread()))
                            .doOnDispose(() -> {
                                // Runs when logout disposes the chain. Waiters are failed with
                                // code -1 and the app's canceled-request text, so none is left
                                // hanging.
                                mDisposable = null;
                                // Copy-and-replace before looping, so emitters queued by a
                                // waiter's own callback are not touched by this loop; the success
                                // and error paths below do the same.
                                List<SingleEmitter<String>> emitters = new ArrayList<>(mJoinWorldChatEmitters);
                                mJoinWorldChatEmitters = new LinkedList<>();
                                for (SingleEmitter<String> emitter1 : emitters) {
                                    emitter1.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                                }
                            })
                            .subscribe(id -> {
                                // Clearing mDisposable first lets the next joinWorldChat start a
                                // fresh chain. Emitters whose subscriber already disposed ignore
                                // the call.
                                mDisposable = null;
                                List<SingleEmitter<String>> emitters = new ArrayList<>(mJoinWorldChatEmitters);
                                mJoinWorldChatEmitters = new LinkedList<>();
                                for (SingleEmitter<String> emitter1 : emitters) {
                                    emitter1.onSuccess(id);
                                }
                            }, e -> {
                                mDisposable = null;
                                List<SingleEmitter<String>> emitters = new ArrayList<>(mJoinWorldChatEmitters);
                                mJoinWorldChatEmitters = new LinkedList<>();
                                for (SingleEmitter<String> emitter1 : emitters) {
                                    emitter1.onError(e);
                                }
                            });
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Errors are only logged. The id stays null, so a later joinWorldChat call tries again.
        joinWorldChat()
                .subscribe(Functions.emptyConsumer(), e -> {
                    Log.e(TAG, "joinWorldChat exception", e);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // The next login joins again instead of reusing the old id.
        mWorldChatIMId = null;
        if (mDisposable != null) {
            // Triggers the doOnDispose handler above, which fails every queued waiter.
            mDisposable.dispose();
            mDisposable = null;
        }
    }

}
