/*
 * Manages the user session as a lazily created singleton: logging in or registering, restoring a
 * session, and logging out. Each login or register call stores the server's token, then
 * prepareModules loads the profile, opens per-user storage, fetches self info and dresses, runs
 * every module's doLogin, asks for location permission and posts a LoginEvent. Any failure other
 * than code -100 triggers a forced logout. Three MQTT clients are built after login and destroyed
 * on logout; MQTT work and forced logouts each go through their own AsyncTaskManager and signal
 * completion through the supplied runnable. It also listens on the HTTP, module and MQTT event
 * buses, re-posts some events on its own bus, logs out on token-invalid signals, and passes each
 * MQTT message's type to the registered INotifyHandlers.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NeedVipEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.exception.MQTTConnectException;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpWrapper;
import com.evdarex.datacenter.http.modules.base.user.common.beans.MQTTBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.Api;
import com.evdarex.datacenter.manager.AsyncTaskManager;
import com.evdarex.datacenter.manager.LocationManager;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.system.SystemCommonTokenInvalidNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.utils.MQTTUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRepository extends BaseRepository {
    private static final String TAG = VerifyRepository.class.getSimpleName();

    /**
     * Set to true only at the end of a successful prepareModules and back to false in the last
     * step of doForceLogout.
     */
    private boolean isLogined = false;
    /**
     * Holds the code last passed to prepareModules: 0 validToken, 1 account, 2 phone and password,
     * 3 phone code, 4 tripartite, 5 dypns, 6 phone register, 7 account register. The value is also
     * carried by LoginEvent.
     */
    private int loginType;

    /**
     * volatile is what makes the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile VerifyRepository sInstance = null;

    ///////////////////////////////////////////////////////
    private final List<INotifyHandler> mNotifyHandlers = new ArrayList<>();

    /**
     * Locks the list because onMQTTTNotify iterates it under the same lock. Duplicates are kept,
     * so a handler added twice is called twice per message.
     */
    public void addNotifyHandler(INotifyHandler handler)
    {
        synchronized (mNotifyHandlers)
        {
            mNotifyHandlers.add(handler);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a handler added twice must be
     * removed twice.
     */
    public void removeNotifyHandler(INotifyHandler handler)
    {
        synchronized(mNotifyHandlers)
        {
            mNotifyHandlers.remove(handler);
        }
    }
    ///////////////////////////////////////////////////////

    private VerifyRepository() {
        // Registering here lets the @Subscribe methods below receive token-invalid and other
        // events from the HTTP layer. Only modules returned at construction time get registered;
        // modules added later are never subscribed to.
        HttpConverter.EVENT_BUS.register(this);
        final List<BaseModule> modules = DataCenter.getInstance().getModules();
        if (modules != null && modules.size() > 0)
        {
            for (BaseModule module : modules)
            {
                module.getEventBus().register(this);
            }
        }
    }

    /**
     * The first null check skips the lock on the common path; the second, under the lock, stops
     * two threads from each building an instance.
     */
    public static VerifyRepository getInstance() {
        if (null == sInstance) {
            synchronized (VerifyRepository.class) {
                if (null == sInstance) {
                    sInstance = new VerifyRepository();
                }
            }
        }
        return sInstance;
    }

    public boolean isLogined() {return isLogined;}

    public int getLoginType() {
        return loginType;
    }

    /**
     * Restores a session with the stored token, using login type 0. The token check is started
     * after the modules are ready and is not awaited, so the returned Single succeeds before the
     * server answers. If the token turns out invalid, onTokenInvalid(null) forces a type 1 logout
     * without notifying the server.
     */
    public Single<Boolean> validToken() {
        return prepareModules(0)
                .map(b -> {
                    //tolerate the following exceptions.
                    Api.isTokenValid()
                            .subscribe(
                                    bean -> {
                                        //if token is invalid, log out locally
                                        if (!bean.getValid())
                                            onTokenInvalid(null);
                                    },
                                    e -> Log.e(TAG, "isTokenValid exception", e)
                            );
                    return b;
                });
    }

    /**
     * Meant for a login that failed with -100. That failure keeps the token and the stored
     * loginType, so after the profile is updated, prepareModules runs again and the LoginEvent
     * reports the original login method.
     */
    public Single<Boolean> loginByFirstSetUserInfo(String nickname, Integer gender, String avatar, String refCode, Long birthday, String potraitFrame, Integer height) {
        return SelfRepository.getInstance()
                .modifySelfUserInfo(nickname, gender, avatar, refCode, birthday, potraitFrame, height)
                .flatMap(b -> prepareModules(loginType));
    }

    /**
     * The password is encrypted by CommonUtil before sending. The token must be stored before
     * prepareModules runs: if preparation fails, forceLogout only cleans up when the token is
     * non-empty.
     */
    public Single<Boolean> loginByAccount(String account, String password) {
        return Api
                .loginByAccount(account, CommonUtil.encryptPassword(password))
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(1));
    }

    public Single<Boolean> loginByPhone(String phone, String password) {
        return Api
                .loginByPhone(phone, CommonUtil.encryptPassword(password))
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(2));
    }

    public Single<Boolean> loginByPhoneCode(String phone, String code) {
        return Api
                .loginByPhoneCode(phone, code)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(3));
    }

    public Single<Boolean> loginByTripartite(int type, String openId, String code) {
        return Api
                .loginByTripartite(type, openId, null, null, code)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(4));
    }

    public Single<Boolean> loginByDypns(String token) {
        return Api
                .loginByDypns(token)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(5));
    }

    /**
     * A user logout tells the server (isNotify true) and posts LogoutEvent with type 0.
     */
    public Single<Boolean> logout() {
        return forceLogout(true, 0);
    }

    public Single<Boolean> registerByPhone(String phone, String code, String password, String refcode, String nickname, Integer gender, String avatar) {
        return Api
                .registerByPhone(phone, code, CommonUtil.encryptPassword(password), refcode, nickname, gender, avatar)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(6));
    }

    public Single<Boolean> registerByAccount(String account, String password, String nickname, String refcode, Integer gender, String avatar) {
        return Api
                .registerByAccount(account, CommonUtil.encryptPassword(password), nickname, refcode, gender, avatar)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules(7));
    }

    ///////////////////////////////////////////////////////
    private MQTTClient mUserMQTTOnline;
    /**
     * The three clients are set together, only after all three have connected, and cleared
     * together. Either all are null or none are.
     */
    private MQTTClient mUserMQTTOffline;
    private MQTTClient mWorldMQTT;
    /**
     * mTaskManagerMQTT queues both MQTT login and logout, so a teardown waits for a connect still
     * in flight. mTaskManagerLogout queues forced logouts.
     */
    private final AsyncTaskManager mTaskManagerMQTT = new AsyncTaskManager();
    private final AsyncTaskManager mTaskManagerLogout = new AsyncTaskManager();
    ///////////////////////////////////////////////////////
    public MQTTClient getUserMQTTOnline() {
        return mUserMQTTOnline;
    }

    public MQTTClient getUserMQTTOffline()
    {
        return mUserMQTTOffline;
    }

    public MQTTClient getWorldMQTT() {
        return mWorldMQTT;
    }
    ///////////////////////////////////////////////////////

    private Single<Boolean> prepareModules(int loginType) {
        this.loginType = loginType;
        return prepareCommon()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b ->
                {
                    final List<BaseModule> modules = DataCenter.getInstance().getModules();
                    // With no modules the module step is skipped and counts as a success.
                    if (modules == null || modules.size() == 0)
                        return Single.just(true);
                    Single<Boolean> result = null;
                    for (BaseModule module : modules)
                    {
                        // The first module's Single seeds the chain and each later one is zipped
                        // on. For modules A, B and C the result is A.zipWith(B).zipWith(C), which
                        // runs all three and fails if any one fails.
                        if (result == null)
                            result = module.doLogin();
                        else
                            result = result.zipWith(module.doLogin(), (l, r) -> true);
                    }
                    return result;
                })
                .flatMap(b ->
                        Single
                                .<Boolean>create(emitter ->
                                        PermissionUtils
                                                .permission("LOCATION")
                                                .callback((isAllGranted, granted, deniedForever, denied) -> {
                                                    // A denied permission does not fail the login. It
                                                    // only emits false, which skips location collection.
                                                    if (isAllGranted)
                                                    {
                                                        emitter.onSuccess(true);
                                                    }
                                                    else
                                                    {
                                                        emitter.onSuccess(false);
                                                    }
                                                })
                                                .request()
                                )
                                .map(b1 -> {
                                    // Location collection starts only when every requested
                                    // permission was granted.
                                    if (b1)
                                    {
                                        LocationManager.getInstance().startCollectLocation();
                                    }
                                    return true;
                                })
                )
                .map(b -> {
                    // Reached only after every step succeeded, so LoginEvent is never posted for a
                    // partial login.
                    isLogined = true;
                    getEventBus().post(new LoginEvent(loginType));
                    return b;
                })
                .onErrorResumeNext(e -> {
                    // Code -100 comes from prepareCommon when the gender check fires. The session
                    // is kept so the user can finish their profile. Any other error forces a
                    // logout that notifies the server (type 3), then re-emits the original error.
                    // If that logout fails too, its error is logged and the original error is
                    // still the one returned.
                    if (!(e instanceof ApiException) || ((ApiException)e).getCode() != -100) {
                        return forceLogout(true, 3)
                                .onErrorResumeNext(e2 -> {
                                    Log.e(TAG, "forceLogout exception", e2);
                                    return Single.error(e);
                                })
                                .flatMap(b -> Single.error(e));
                    }
                    else
                        return Single.error(e);
                });
    }

    /**
     * Fetches the user profile, opens the per-user extended info and database keyed by user id,
     * then loads self info and dresses in parallel. MQTT login is started without being awaited.
     */
    private Single<Boolean> prepareCommon()
    {
        return com.evdarex.datacenter.http.modules.business.world.user.mine.Api
                .userInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    // A gender of 2 stops the login with ApiException(-100,
                    // datacenter_need_set_sex) before any storage is opened.
                    if (bean.getGender() == 2) {
                        throw new ApiException(-100,
                                Utils.getApp().getString(R.string.datacenter_need_set_sex));
                    }
                    // Extended info is opened before the database, keyed by the same user id.
                    UserExtendInfoProxy.getInstance().open(bean.getUserId());
                    return bean;
                })
                .flatMap(bean ->
                        DatabaseHelper.getInstance().openAsync(String.valueOf(bean.getUserId()))
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(b -> {
                                    // Six requests: self info plus dress lists for categories 0 to
                                    // 4. Single.zip runs them all, and any single failure fails
                                    // the whole login.
                                    List<Single<?>> list = new ArrayList<>();
                                    list.add(SelfRepository.getInstance().getSelfInfoFromServer());

                                    list.add(SelfRepository.getInstance().getDressesFromServer(0));
                                    list.add(SelfRepository.getInstance().getDressesFromServer(1));
                                    list.add(SelfRepository.getInstance().getDressesFromServer(2));
                                    list.add(SelfRepository.getInstance().getDressesFromServer(3));
                                    list.add(SelfRepository.getInstance().getDressesFromServer(4));

                                    return Single.zip(list, os -> true);
                                })
                                .map(b -> {
                                    //MQTT could be lazy.
                                    loginUserMQTT()
                                            .subscribe(
                                                    Functions.emptyConsumer(),
                                                    e -> Log.e(TAG, "loginUserMQTT exception", e)
                                            );
                                    // The MQTT login is fire-and-forget, so login succeeds even if
                                    // a connect fails. Such errors, including the already-exists
                                    // error from doLoginUserMQTT, are only logged.
                                    return true;
                                })
                );
    }

    /**
     * Each queued task subscribes to doLoginUserMQTT and runs the runnable in doFinally. The
     * manager is told the task ended on success and on error alike.
     */
    private Single<Boolean> loginUserMQTT() {
        return Single
                .<Boolean>create(emitter -> mTaskManagerMQTT.addTask(runnable -> doLoginUserMQTT()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError)))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doLoginUserMQTT() {
        // Refuses to build a second set of clients while any client from an earlier login still
        // exists.
        if (mUserMQTTOnline != null || mUserMQTTOffline != null || mWorldMQTT != null)
        { return Single.error(new Exception("User MQTT already exist.")); }
        // Fetches the three connection beans and four topic infos in parallel. The zip packs them
        // into an array in argument order, which the casts below depend on.
        return Single
                .zip(
                        com.evdarex.datacenter.http.modules.base.user.common.Api.getMQTT(true),
                        MQTTUtil.getSystemTopic(),
                        MQTTUtil.getUserOnlineTopic(),

                        com.evdarex.datacenter.http.modules.base.user.common.Api.getMQTT(false),
                        MQTTUtil.getUserTopic(),

                        com.evdarex.datacenter.http.modules.business.world.hall.common.Api.mqtt(),
                        MQTTUtil.getWorldTopic(),

                        (onlineBean, systemInfo, userOnlineInfo, offlineBean, userInfo, worldBean, worldInfo) ->
                                new Object[]{onlineBean, systemInfo, userOnlineInfo, offlineBean, userInfo, worldBean, worldInfo}
                )
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(os -> {
                    // Indices 0 to 2 feed the online client, 3 and 4 the offline client, and 5 and
                    // 6 the world client. Changing the zip order means changing these casts.
                    MQTTBean onlineMQTTBean = (MQTTBean) (os[0]);
                    MQTTClient.TopicInfo systemTopic = (MQTTClient.TopicInfo)(os[1]);
                    MQTTClient.TopicInfo userOnlineTopic = (MQTTClient.TopicInfo)(os[2]);

                    MQTTBean offlineMQTTBean = (MQTTBean) (os[3]);
                    MQTTClient.TopicInfo userTopic = (MQTTClient.TopicInfo)(os[4]);

                    MQTTBean worldMQTTBean = (MQTTBean) (os[5]);
                    MQTTClient.TopicInfo worldTopic = (MQTTClient.TopicInfo)(os[6]);

                    final MQTTClient userMQTTOnline;
                    final MQTTClient userMQTTOffline;
                    final MQTTClient worldMQTT;

                    // Each client's event bus is registered before connecting, so its MQTTEvents
                    // reach onMQTTTNotify. The online client carries both the system topic and the
                    // user online topic.
                    userMQTTOnline = new MQTTClient();
                    userMQTTOnline.getEventBus().register(this);
                    userMQTTOnline.subscribe(systemTopic, null);
                    userMQTTOnline.subscribe(userOnlineTopic, null);

                    userMQTTOffline = new MQTTClient();
                    userMQTTOffline.getEventBus().register(this);
                    userMQTTOffline.subscribe(userTopic, null);

                    worldMQTT = new MQTTClient();
                    worldMQTT.getEventBus().register(this);
                    worldMQTT.subscribe(worldTopic, null);

                    // The user clients connect with "R" permission and the world client with "RW".
                    // Only the offline client passes cleanSession false, which in MQTT asks the
                    // broker to keep its session across connects.
                    return Single
                            .zip(
                                    connectUserMQTT(userMQTTOnline, onlineMQTTBean, "R", true),
                                    connectUserMQTT(userMQTTOffline, offlineMQTTBean, "R", false),
                                    connectUserMQTT(worldMQTT, worldMQTTBean, "RW", true),
                                    (l, r1, r2) -> true
                            )
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(b ->
                            {
                                // The fields are published only after all three connects succeed,
                                // so the getters return null until then.
                                mUserMQTTOnline = userMQTTOnline;
                                mUserMQTTOffline = userMQTTOffline;
                                mWorldMQTT = worldMQTT;
                                return b;
                            })
                            .doOnError(e -> {
                                mUserMQTTOnline = null;
                                mUserMQTTOffline = null;
                                mWorldMQTT = null;

                                userMQTTOnline.getEventBus().unregister(this);
                                userMQTTOnline.destroy();

                                userMQTTOffline.getEventBus().unregister(this);
                                userMQTTOffline.destroy();

                                worldMQTT.getEventBus().unregister(this);
                                worldMQTT.destroy();
                            });
                });
    }

    /**
     * Wraps the listener-based connect in a Single. The password is the permission joined to the
     * token with a pipe, for example "RW|" plus the token. onFailed becomes an
     * MQTTConnectException carrying the code and message.
     */
    private Single<Boolean> connectUserMQTT(MQTTClient client,
                                            MQTTBean bean,
                                            String topicPermission,
                                            boolean cleanSession)
    {
        return Single
                .<Boolean>create(emitter ->
                        client.connect(
                                bean.getServerUrl(),
                                bean.getClientId(),
                                bean.getUsername(),
                                topicPermission + "|" + bean.getToken(),
                                cleanSession,
                                bean.getToken(),
                                bean.getExpireTime(),
                                new MQTTClient.MQTTConnectListener() {
                                    @Override
                                    public void onSuccess() {
                                        emitter.onSuccess(true);
                                    }

                                    @Override
                                    public void onFailed(int code, String message) {
                                        emitter.onError(new MQTTConnectException(code, message));
                                    }
                                }
                        )
                )
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same queue as loginUserMQTT, so logout cannot run in the middle of a connect.
     */
    private Single<Boolean> logoutUserMQTT() {
        return Single
                .<Boolean>create(emitter ->
                        mTaskManagerMQTT
                                .addTask(runnable ->
                                        doLogoutUserMQTT()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(runnable::run)
                                                .subscribe(emitter::onSuccess, emitter::onError)
                                )
                )
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doLogoutUserMQTT() {
        return Single
                .<Boolean>create(emitter ->
                {
                    // Nothing to tear down when no login created clients. The clients are set and
                    // cleared together, so the all-null check covers the partial case too.
                    if (mUserMQTTOnline == null && mUserMQTTOffline == null && mWorldMQTT == null)
                    {
                        emitter.onSuccess(true);
                        return;
                    }

                    // Each client is unregistered before it is destroyed, so no more MQTTEvents
                    // arrive from it.
                    mUserMQTTOnline.getEventBus().unregister(this);
                    mUserMQTTOnline.destroy();
                    mUserMQTTOnline = null;

                    mUserMQTTOffline.getEventBus().unregister(this);
                    mUserMQTTOffline.destroy();
                    mUserMQTTOffline = null;

                    mWorldMQTT.getEventBus().unregister(this);
                    mWorldMQTT.destroy();
                    mWorldMQTT = null;

                    emitter.onSuccess(true);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queues the logout so overlapping triggers run one after another. Examples are a
     * token-invalid event arriving during a user logout.
     */
    private Single<Boolean> forceLogout(boolean isNotify, int logoutType) {
        return Single
                .<Boolean>create(emitter -> mTaskManagerLogout.addTask(runnable -> doForceLogout(isNotify, logoutType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError)))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doForceLogout(boolean isNotify, int logoutType) {
        // An empty token means there is nothing to clean. A second queued logout is therefore a
        // no-op, because the first one clears the token at its end.
        if (TextUtils.isEmpty(SelfInfoProxy.getInstance().getToken())) {
            //ignore
            return Single.just(true);
        }

        // MQTT teardown and every module's doLogout run zipped. Any failure fails the logout
        // before local state is cleared.
        Single<Boolean> single = logoutUserMQTT();
        final List<BaseModule> modules = DataCenter.getInstance().getModules();
        if (modules != null && modules.size() > 0)
        {
            for (BaseModule module : modules)
            {
                single = single.zipWith(module.doLogout(), (l, r) -> true);
            }
        }

        return single
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    // Extended info and the database are closed only after the modules have logged
                    // out.
                    UserExtendInfoProxy.getInstance().close();
                    return DatabaseHelper.getInstance().closeAsync();
                })
                .flatMap(b -> {
                    // The server logout call is made only when isNotify is true. Its failures are
                    // turned into true, so a network error never blocks the local logout.
                    if (isNotify) {
                        return Api.logout()
                                .map(optional -> true)
                                .onErrorReturn(e -> true);
                    }
                    return Single.just(b);
                })
                .map(b -> {
                    // Local state is cleared last, after in-flight HTTP requests are cancelled, so
                    // the LogoutEvent listeners see an empty session.
                    isLogined = false;
                    HttpWrapper.cancelAll();
                    SelfInfoProxy.getInstance().setUserInfo(null);
                    SelfInfoProxy.getInstance().setToken(null);
                    SelfInfoProxy.getInstance().setInfo(null);
                    SelfInfoProxy.getInstance().clearDresses();

                    LocationManager.getInstance().stopCollectLocation();

                    getEventBus().post(new LogoutEvent(logoutType));

                    return b;
                });
    }

    /**
     * Also called directly from validToken with a null event. It logs out locally with type 1 and
     * does not call the server, since the token is already invalid.
     */
    @Subscribe
    public void onTokenInvalid(TokenInvalidEvent event) {
        forceLogout(false, 1)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "forceLogout exception", e));
    }

    /**
     * Re-posts the event from the HTTP and module buses onto this repository's bus. The same
     * pattern is used by the four handlers below.
     */
    @Subscribe
    public void onNeedCertify(NeedCertifyEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onNeedUpgrade(NeedUpgradeEvent event)
    {
        getEventBus().post(event);
    }

    @Subscribe
    public void onNeedVip(NeedVipEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onNotEnoughMoney(NotEnoughMoneyEvent event)
    {
        getEventBus().post(event);
    }

    @Subscribe
    public void onNeedRealPerson(NeedRealPersonEvent event)
    {
        getEventBus().post(event);
    }

    /**
     * A module asked for logout. The server is notified, and the event's code becomes the
     * LogoutEvent type.
     */
    @Subscribe
    public void onModuleForceLogout(ModuleForceLogoutEvent event) {
        forceLogout(true, event.getCode())
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "forceLogout exception", e));
    }

    /**
     * Runs on the main thread. Messages that are not JSON or lack a "type" string are logged and
     * dropped before any handler sees them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMQTTTNotify(MQTTEvent event)
    {
        String mqttType;
        try
        {
            JSONObject mqttJson = new JSONObject(event.getMessage());
            mqttType = mqttJson.getString("type");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "onMQTTTNotify exception", e);
            return;
        }

        synchronized (mNotifyHandlers)
        {
            // Handlers are called while the lock is held. A handler that adds or removes handlers
            // reenters the same lock and changes the real list, not this copy, so iteration stays
            // valid.
            for (INotifyHandler handler : new ArrayList<>(mNotifyHandlers))
            {
                handler.handleNotify(mqttType, event);
            }
        }

        // For this message type, the payload's token list is checked against the locally stored
        // token. The first match forces a type 1 logout without server notification, and the loop
        // stops.
        if ("002001000001".equals(mqttType)) {
            final SystemCommonTokenInvalidNotify notify = new Gson().fromJson(event.getMessage(), SystemCommonTokenInvalidNotify.class);
            final String selfToken = SelfRepository.getInstance().getSelfTokenFromLocal();
            for (String token : notify.getData().getTokens()) {
                if (token.equals(selfToken)) {
                    forceLogout(false, 1)
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "forceLogout exception", e));
                    return;
                }
            }
        }
    }
}
