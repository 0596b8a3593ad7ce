/*
 * Starts the process: key-value storage, a global RxJava error handler, a 128 MiB HTTP response
 * cache, and the UI and data layers built from a config read out of assets, followed by eager
 * creation of several manager singletons. Third-party SDKs start in initThirdAfterPrivacyAgreed.
 * That method runs at once when privacy was already agreed, or later from the PrivacyAgreedEvent
 * subscriber. It reads its config back from DataCenter, so DataCenter.init has to come first. A
 * LogoutEvent subscriber may show a toast depending on the code, then routes the top activity to
 * the login screen.
 */
package com.evdarex.sliao;

import android.app.Activity;
import android.app.Application;
import android.net.http.HttpResponseCache;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAParser;
import com.previewlibrary.ZoomMediaLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.AppInfo;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.proxy.beans.LocalConfig;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.push.Push;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.manager.NotEnoughMoneyDialogManager;
import com.evdarex.sliao.manager.RealPersonDialogManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.manager.VipDialogManager;
import com.evdarex.sliao.manager.location.BaiduMapLocationManager;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.manager.world.message.WorldMessageManager;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager;
import com.evdarex.sliao.ui.find.worldWall.DynamicImageLoader;
import com.evdarex.sliao.util.OAIDUtil;
import com.evdarex.sliao.util.OpenInstallUtil;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.third.Config;
import com.evdarex.third.Third;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ImageUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceSocialApplication extends Application implements UIKit.UIKitHelper {
    private static final String TAG = VoiceSocialApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // MMKV has to be initialized before any MMKV instance is opened, so it runs ahead of every
        // other setup step.
        MMKV.initialize(this);

        // UndeliverableException wraps an error raised after its stream was already disposed, so
        // it is only logged with its cause. Any other error goes to CommonUtil.debugThrow. With no
        // handler set, RxJava passes such errors to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                LogUtils.w("Undeliverable exception received", throwable.getCause());
                return;
            }
            CommonUtil.debugThrow(throwable);
        });

        final File httpCacheDir = new File(getCacheDir(), "http");
        // 128 * 1024 * 1024 = 134,217,728 bytes. If install fails, only a warning is logged and
        // the app runs without a response cache.
        final long httpCacheSize = 128 * 1024 * 1024;
        try {
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            Log.w(TAG, "HttpResponseCache.install exception!", e);
        }

        SVGAParser.Companion.shareParser().init(this);
        // Parses assets/app/config.json into LocalConfig and hands it to DataCenter.
        // initThirdAfterPrivacyAgreed later reads its SDK keys and fallback channel code from
        // DataCenter.
        LocalConfig localConfig = new Gson().fromJson(ResourceUtils.readAssets2String("app/config.json", "UTF-8"), LocalConfig.class);
        UIKit.getInstance().init(this, ResourcePathProvider.getInstance());
        DataCenter.getInstance().init(
                localConfig, 
                Collections.singletonList(VoiceModule.getInstance()),
                null,
                IMSDKTUIKit.getInstance(),
                null,
                null,
                new AppInfo(getPackageName()));
        DataCenter.getInstance().addIndex(new EventBusIndex());
        ResourcePathProvider.getInstance().init();

        ZoomMediaLoader.getInstance().init(DynamicImageLoader.getsInstance());

        registerActivityLifecycleCallbacks(LoadingManager.getInstance());
        ImageUtil.getInstance().setDefaultAvatarResId(R.mipmap.app_tx_moren);

        // The return values are discarded: these calls only force each manager singleton to exist
        // from startup rather than on first use.
        WorldChatManager.getInstance();
        WorldMessageManager.getInstance();
        WorldLastMessageManager.getInstance();
        NotEnoughMoneyDialogManager.getsInstance();
        CertifyDialogManager.getInstance();
        VipDialogManager.getInstance();
        RealPersonDialogManager.getInstance();
        UpgradeDialogManager.getInstance();
        // Third-party setup is gated on privacy consent. If consent is still missing, subscribing
        // to the CommonRepository bus lets onPrivacyAgreed run the setup once the event arrives.
        // The VerifyRepository subscription is made in both cases, to receive LogoutEvent.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Starts the SDKs that must wait for privacy consent, taking their keys from the LocalConfig
     * held by DataCenter.
     */
    private void initThirdAfterPrivacyAgreed() {
        LocalConfig localConfig = DataCenter.getInstance().getLocalConfig();
        //Bugly
        CrashReport.initCrashReport(Utils.getApp().getApplicationContext(), localConfig.getBugly().getAppId(), false);
        //oaid
        OAIDUtil.getOAID(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(oaid -> {
                    // On success the OAID is added as an HTTP header through DataCenter and passed
                    // to VoiceActivator. On failure VoiceActivator is given null instead, and only
                    // a log line is written.
                    DataCenter.getInstance().addHttpHeader("OAID", oaid);
                    VoiceActivator.getInstance().setOAID(oaid);
                }, throwable -> {
                    VoiceActivator.getInstance().setOAID(null);
                    Log.e(TAG, TextUtils.isEmpty(throwable.getLocalizedMessage())
                            ? "getOAID exception"
                            : throwable.getLocalizedMessage());
                });
        //一键登录
        OneKeyLoginHelper.getInstance().init(localConfig.getPhoneAuth().getAppSecret());
        //分享
        Config config = new Config();
        config.setWeChatAppId(localConfig.getWeChat().getAppId());
        config.setWeChatAppSecret(localConfig.getWeChat().getAppSecret());
        config.setQqAppId(localConfig.getQq().getAppId());
        Third.getInstance().init(config);
        //PUSH
        Push.getInstance();
        OpenInstall.init(this);
        //保存渠道
        OpenInstallUtil.OpenInstallData data = OpenInstallUtil.getInstance().getData();
        // The channel is requested from the install-attribution SDK only while OpenInstallUtil has
        // no stored data. Otherwise the stored channel is used directly.
        if (data == null) {
            OpenInstall.getInstall(new AppInstallAdapter() {
                @Override
                public void onInstall(AppData appData) {
                    OpenInstallUtil.OpenInstallData openInstallData
                            = new Gson().fromJson(appData.getData(), OpenInstallUtil.OpenInstallData.class);
                    // Gson returns null for null or empty JSON, so an empty object is used in that
                    // case. If the payload has no channel, the config's channel code is used; for
                    // example, payload {} stores the LocalConfig channel code.
                    if (openInstallData == null) {
                        openInstallData = new OpenInstallUtil.OpenInstallData();
                    }
                    if (TextUtils.isEmpty(openInstallData.getChannel())) {
                        openInstallData.setChannel(localConfig.getChannelCode());
                    }
                    OpenInstallUtil.getInstance().setData(openInstallData);
                    DataCenter.getInstance().setChannelCode(openInstallData.getChannel());
                }
            });
        } else {
            DataCenter.getInstance().setChannelCode(data.getChannel());
        }
        BaiduMapLocationManager.getInstance();
        // TUIKit starts with default-constructed SDK, face and general configs and the IM app id
        // from LocalConfig.
        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new V2TIMSDKConfig());
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(Utils.getApp(), localConfig.getTimsdk().getAppId(), configs, IMSDKTUIKit.getInstance(), ResourcePathProvider.getInstance());
    }

    /**
     * UIKit.UIKitHelper callback that restarts from the splash screen through RouterUtil.
     */
    @Override
    public void switchToStartActivity(Activity activity) {
        RouterUtil.getInstance().toSplash(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }

    /**
     * Codes 0 and 3 pass silently, 1 and 2 first show the app_login_tip_outdated toast, and any
     * other code goes to CommonUtil.debugThrow. Whenever that returns, the top activity is routed
     * to login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        switch (event.getCode()) {
            case 0:
            case 3:
                break;
            case 1:
            case 2:
                Toasty.normal(this, getString(R.string.app_login_tip_outdated)).show();
                break;
            default:
                CommonUtil.debugThrow("unknown code: " + event.getCode());
        }
        RouterUtil.getInstance().toLogin(ActivityUtils.getTopActivity());
    }
}
