/*
 * Connects the app to push delivery. A lazily built singleton sets XGPushConfig up from
 * LocalConfig keys, registers the device, and keeps the badge and the V2TIM offline push state in
 * step with foreground and background switches. It then subscribes itself to the verify
 * repository's event bus. On login it binds the user id as the XG account and fetches an HMS token
 * on an IO thread, handing it to V2TIM as the offline push config. On logout it clears the
 * accounts and cancels any token fetch still pending, and mDisposable is the only state the two
 * handlers share.
 */
package com.evdarex.push;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.huawei.hms.aaid.HmsInstanceId;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.proxy.beans.LocalConfig;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Push {
    private static Push sInstance;
    /**
     * Pending token request started by onLogin; doFinally or onLogout sets it back to null, so a
     * non-null value means a fetch may still be running.
     */
    private Disposable mDisposable;

    private Push(){
        // LocalConfig must already be loaded when getInstance() is first called, because its tpns
        // keys are read right away.
        LocalConfig localConfig = DataCenter.getInstance().getLocalConfig();

        XGPushConfig.setAccessId(Utils.getApp(), localConfig.getTpns().getAccessID());
        XGPushConfig.setAccessKey(Utils.getApp(), localConfig.getTpns().getAccessKey());
        XGPushConfig.enableDebug(Utils.getApp(), false);
        XGPushConfig.enableOtherPush(Utils.getApp(), true);
        XGPushManager.registerPush(Utils.getApp(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });

        // The status listener only reports later switches, so if Push is created while the app is
        // already in front the badge is reset once here.
        if(AppUtils.isAppForeground()){
            XGPushConfig.resetBadgeNum(Utils.getApp()); // 重置角标数字
        }
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                XGPushConfig.resetBadgeNum(Utils.getApp()); // 重置角标数字

                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e("TIM","doForeground失败，错误码：" + code + ",错误信息：" + desc);
                    }
                });
            }

            @Override
            public void onBackground(Activity activity) {
                // The first argument is the unread count handed to V2TIM, here always 0.
                V2TIMManager.getOfflinePushManager().doBackground(0, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e("TIM","doBackground失败，错误码：" + code + ",错误信息：" + desc);
                    }
                });
            }
        });

        // Handlers are attached only here, so login or logout events posted before the first
        // getInstance() call reach no Push handler.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked creation: the first caller builds the instance under the class lock, and
     * every later call returns that same object.
     */
    public static Push getInstance(){
        if(null == sInstance){
            synchronized (Push.class){
                if(null == sInstance){
                    sInstance = new Push();
                }
            }
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event){
        // The locally stored user must exist at login; a user id of 10086 is sent as account
        // "10086" with account type 0.
        long uid = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        XGPushManager.upsertAccounts(Utils.getApp(),
            Collections.singletonList(new XGPushManager.AccountInfo(0, String.valueOf(uid))),
            new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    Log.d("TPush","upsertAccounts成功，account为：" + uid);
                }
                @Override
                public void onFail(Object o, int i, String s) {
                    Log.e("TPush","upsertAccounts失败，错误码：" + i + ",错误信息：" + s);
                }
            });

        LocalConfig localConfig = DataCenter.getInstance().getLocalConfig();
        // Disposing an earlier request keeps two logins in a row from both writing the offline
        // config; disposal runs doFinally, which clears the field before it is reassigned below.
        if(null != mDisposable){
            mDisposable.dispose();
        }
        mDisposable = Single.create((SingleOnSubscribe<String>) emitter -> {
                // getToken blocks and may throw, and Single.create passes a thrown exception to
                // the error callback below instead of crashing the IO thread.
                emitter.onSuccess(HmsInstanceId.getInstance(Utils.getApp()).getToken(localConfig.getHwPush().getAppId(),"HCM"));
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> {
                mDisposable = null;
            })
            .subscribe(
                token -> {
                    // Runs on the main thread because of observeOn; the business id from
                    // LocalConfig and the new token together make the offline push config.
                    V2TIMManager.getOfflinePushManager().setOfflinePushConfig(
                        new V2TIMOfflinePushConfig(localConfig.getTimsdk().getHwBusinessId(),token),
                        new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int i, String s) {
                                Log.e("TIM","setOfflinePushConfig失败，错误码：" + i + ",错误信息：" + s);
                            }
                        });
                },
                throwable -> {
                    Log.e("HWPush", "get token failed, " + throwable);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event){
        XGPushManager.clearAccounts(Utils.getApp(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
            }
            @Override
            public void onFail(Object o, int i, String s) {
                Log.e("TPush","clearAccounts失败，错误码：" + i + ",错误信息：" + s);
            }
        });

        // Disposing here stops a token that arrives after logout from being set as the offline
        // push config.
        if(null != mDisposable){
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
