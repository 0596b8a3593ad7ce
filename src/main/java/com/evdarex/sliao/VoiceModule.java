package com.evdarex.sliao;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.exception.CodeException;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * The app's module of the data center: the hall config belongs to the start chain, and the IM
 * session to the user's session. IM signs in with the credentials of /chat/loginInfo as the last
 * step of every login and signs out with the logout; losing the IM session (the same account
 * signed in elsewhere) logs the user out with code 2.
 */
public class VoiceModule extends BaseModule {
    private static final String TAG = VoiceModule.class.getSimpleName();
    private static final int LOGOUT_CODE_IM_OFFLINE = 2;

    private static volatile VoiceModule sInstance;

    private VoiceModule() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                super.onForceOffline();
                onForceLogout(LOGOUT_CODE_IM_OFFLINE);
            }
        });
    }

    public static VoiceModule getInstance() {
        if (sInstance == null) {
            synchronized (VoiceModule.class) {
                if (sInstance == null) {
                    sInstance = new VoiceModule();
                }
            }
        }
        return sInstance;
    }

    /**
     * Like the common configs: a cached hall config is refreshed in the background, and only a
     * missing one holds the start until the server answers.
     */
    @Override
    public Single<Boolean> doCheckConfig() {
        if (WorldRepository.getInstance().getConfigFromLocal() != null) {
            WorldRepository.getInstance().getConfigFromServer().subscribe(
                    Functions.emptyConsumer(),
                    throwable -> Log.e(TAG, "getConfigFromServer exception", throwable));
        }
        return WorldRepository.getInstance()
                .getConfigPreferLocal()
                .map(config -> true);
    }

    @Override
    public Single<Boolean> doLogin() {
        return SelfRepository.getInstance()
                .getSelfIMInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(info -> Single.<Boolean>create(emitter ->
                        TUIKit.login(info.getChatId(), info.getPassword(), new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new CodeException(code, desc));
                            }
                        })));
    }

    @Override
    public Single<Boolean> doLogout() {
        return Single.<Boolean>create(emitter -> TUIKit.logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                emitter.onSuccess(true);
            }

            @Override
            public void onError(int code, String desc) {
                emitter.onError(new CodeException(code, desc));
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }
}
