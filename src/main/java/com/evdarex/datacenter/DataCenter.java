/*
 * Process-wide singleton that holds the app's configuration, feature modules, SDK adapters,
 * default tone, app info, HTTP headers and channel code. init must run first. It registers one
 * shared subscriber index with EventBusUtil and with every module, then eagerly creates the
 * repository singletons. It then installs ZIMFacade either at once or, while privacy consent is
 * still pending, when a PrivacyAgreedEvent arrives on CommonRepository's bus. The getters return
 * whatever init stored, so before init they give null.
 */
package com.evdarex.datacenter;

import android.text.TextUtils;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.proxy.beans.LocalConfig;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.MasterRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.PartyInfoRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class DataCenter {
    private LocalConfig mLocalConfig;
    private List<BaseModule> mModules;
    private IImSDK mIMSDK;
    private IAudioIdentifySDK mAudioIdentifySDK;
    private IVoiceSDK mVoiceSDK;
    private DefaultToneBean mDefaultTone;
    private AppInfo mAppInfo;
    private final Map<String, String> mHttpHeaders = new HashMap<>();
    private String mChannelCode;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DataCenter sInstance;

    private DataCenter() {
        super();
    }

    public static DataCenter getInstance() {
        if (sInstance == null) {
            synchronized (DataCenter.class) {
                if (sInstance == null) {
                    sInstance = new DataCenter();
                }
            }
        }
        return sInstance;
    }

    public void init(LocalConfig config, List<BaseModule> modules, IVoiceSDK voiceSDK, IImSDK imSDK,
                     IAudioIdentifySDK audioIdentifySDK, DefaultToneBean defaultToneBean, AppInfo appInfo) {
        // One index instance is shared by the global registry and by every module bus. A module
        // whose getEventBus already ran before init never sees this index, because its bus reads
        // indices only when it is first built.
        EventBusIndex rootEventBusIndex = new EventBusIndex();
        addIndex(rootEventBusIndex);

        mLocalConfig = config;
        mModules = modules;
        mVoiceSDK = voiceSDK;
        mIMSDK = imSDK;
        mAudioIdentifySDK = audioIdentifySDK;
        mDefaultTone = defaultToneBean;
        mAppInfo = appInfo;

        // A null or empty module list is still stored as given; only the index registration is
        // skipped.
        if (modules != null && modules.size() > 0) {
            for (BaseModule baseModule : modules) {
                baseModule.addIndex(rootEventBusIndex);
            }
        }

        //初始化各仓库单例
        CommonRepository.getInstance();
        IMRepository.getInstance();
        NotifyRepository.getInstance();
        SearchHistoryRepository.getInstance();
        SelfRepository.getInstance();
        UserRepository.getInstance();
        VerifyRepository.getInstance();
        MomentsRepository.getInstance();
        WorldRepository.getInstance();
        ShopRepository.getInstance();
        PartyInfoRepository.getInstance();
        MasterRepository.getInstance();
        SensitiveWordUtil.getInstance();

        // If consent was already given, ZIMFacade is installed now. Otherwise this object
        // subscribes to CommonRepository's bus and waits for PrivacyAgreedEvent, which
        // EventBusIndex routes to onPrivacyAgreed on the main thread.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    public void addIndex(SubscriberInfoIndex index) {
        EventBusUtil.addIndex(index);
    }

    /**
     * Putting an existing key again overwrites its earlier value.
     */
    public void addHttpHeader(String key, String value) {
        mHttpHeaders.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, so callers see later addHttpHeader calls and can
     * change the map themselves.
     */
    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }

    public LocalConfig getLocalConfig() {
        return mLocalConfig;
    }

    public List<BaseModule> getModules() {
        return mModules;
    }

    public IVoiceSDK getVoiceSDK() {
        return mVoiceSDK;
    }

    public IImSDK getIMSDK() {
        return mIMSDK;
    }

    public IAudioIdentifySDK getAudioIdentifySDK() {
        return mAudioIdentifySDK;
    }

    public DefaultToneBean getDefaultTone() {
        return mDefaultTone;
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public void setChannelCode(String channelCode) {
        mChannelCode = channelCode;
    }

    /**
     * A null or empty override falls back to the LocalConfig channel code from init, so init must
     * have run by then.
     */
    public String getChannelCode() {
        return TextUtils.isEmpty(mChannelCode) ? mLocalConfig.getChannelCode() : mChannelCode;
    }

    /**
     * 用户同意了隐私政策之后初始化第三方
     */
    private void initThirdAfterPrivacyAgreed() {
        //阿里实名认证
        ZIMFacade.install(Utils.getApp());
    }

    /**
     * When the index is used, EventBus takes the thread mode from the DataCenter entry in
     * EventBusIndex. Keep that entry and this method's name and annotation in step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent e) {
        //当用户同意了隐私政策,初始化第三方
        initThirdAfterPrivacyAgreed();
    }

    /**
     * Plain mutable bean describing the default tone passed to init.
     */
    public static class DefaultToneBean {
        private String name;
        private String path;
        private int duration;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }
    }
}
