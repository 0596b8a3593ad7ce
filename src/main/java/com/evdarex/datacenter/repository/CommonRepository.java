/*
 * Central access point for app-wide settings: server, API, privilege, level and charm-level
 * configs, privacy consent, teen mode, volume and the image cache. Cached values are read from
 * singleton proxies. Server fetches are Singles whose map step writes the fetched bean back into
 * the matching proxy. The "PreferLocal" variants use the cached value and hit the server only when
 * nothing is cached. The single instance subscribes to the proxies' event buses and re-posts their
 * change events on its own bus, turning volume events into an effective player volume.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.CharmLevelConfigChangedEvent;
import com.evdarex.datacenter.event.LevelConfigChangedEvent;
import com.evdarex.datacenter.event.PlayerVolumeChangedEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.event.VolumeChangedEvent;
import com.evdarex.datacenter.event.VolumeOpenChangedEvent;
import com.evdarex.datacenter.http.HttpMethods;
import com.evdarex.datacenter.http.modules.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.beans.serverconfig.AndroidBean;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;
import com.evdarex.datacenter.http.modules.beans.serverconfig.VersionBean;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.CharmLevelConfigProxy;
import com.evdarex.datacenter.proxy.CityConfigProxy;
import com.evdarex.datacenter.proxy.LevelConfigProxy;
import com.evdarex.datacenter.proxy.PrivilegeConfigProxy;
import com.evdarex.datacenter.proxy.ProvinceCityProxy;
import com.evdarex.datacenter.proxy.RegionPhoneCodeProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.proxy.TeenProxy;
import com.evdarex.datacenter.proxy.beans.CityConfig;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.proxy.beans.RegionPhoneCodeBean;
import com.evdarex.datacenter.utils.GlideCacheUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CommonRepository extends BaseRepository {
    private final static String TAG = CommonRepository.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a partly constructed instance.
     */
    private static volatile CommonRepository sInstance;

    private CommonRepository() {
        ServerConfigProxy.getInstance().getEventBus().register(this);
        ApiConfigProxy.getInstance().getEventBus().register(this);
        PrivilegeConfigProxy.getInstance().getEventBus().register(this);
        LevelConfigProxy.getInstance().getEventBus().register(this);
        CharmLevelConfigProxy.getInstance().getEventBus().register(this);
        AppProxy.getInstance().getEventBus().register(this);
    }

    public static CommonRepository getInstance() {
        if (sInstance == null) {
            synchronized (CommonRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommonRepository();
                }
            }
        }
        return sInstance;
    }

    public CityConfig getCityConfigFromLocal() {
        return CityConfigProxy.getInstance().getData();
    }

    public List<ProvinceCityBean> getProvinceCity() {
        return ProvinceCityProxy.getInstance().getData();
    }

    public RegionPhoneCodeBean getRegionPhoneCode() {
        return RegionPhoneCodeProxy.getInstance().getData();
    }

    public ServerConfigBean getServerConfigFromLocal() {
        return ServerConfigProxy.getInstance().getData();
    }

    /**
     * The map step stores each successfully fetched bean in the proxy before passing it on, so the
     * cache is updated on every subscription; a failed request leaves the cached value untouched.
     */
    public Single<ServerConfigBean> getServerConfigFromServer() {
        return Api.getServerConfig()
                .map(bean -> {
                    ServerConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    public ConfigBean getApiConfigFromLocal() {
        return ApiConfigProxy.getInstance().getData();
    }

    /**
     * observeOn comes before map, so ApiConfigProxy.setData runs on the Android main thread rather
     * than the network thread.
     */
    public Single<ConfigBean> getApiConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.world.base.common.Api.getConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    ApiConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    /**
     * Nothing is refreshed when a cached value exists: Single.just returns it without a request.
     * Only a null cache triggers a server fetch, which also fills the cache for later calls.
     */
    public Single<ConfigBean> getApiConfigPreferLocal() {
        ConfigBean config = getApiConfigFromLocal();
        if (config == null) {
            return getApiConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    public ConfigsBean getPrivilegeConfigFromLocal() {
        return PrivilegeConfigProxy.getInstance().getData();
    }

    public Single<ConfigsBean> getPrivilegeConfigFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.privilege.Api.configs()
                .map(bean -> {
                    PrivilegeConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    public Single<ConfigsBean> getPrivilegeConfigPreferLocal() {
        ConfigsBean config = getPrivilegeConfigFromLocal();
        if (config == null) {
            return getPrivilegeConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    public com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean getLevelConfigFromLocal() {
        return LevelConfigProxy.getInstance().getData();
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean> getLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.level.Api.configs()
                .map(bean -> {
                    LevelConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean> getLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean config = getLevelConfigFromLocal();
        if (config == null) {
            return getLevelConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    public com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.ConfigsBean getCharmLevelConfigFromLocal() {
        return CharmLevelConfigProxy.getInstance().getData();
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.ConfigsBean> getCharmLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.charmlevel.Api.configs()
                .map(bean -> {
                    CharmLevelConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.ConfigsBean> getCharmLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.ConfigsBean config = getCharmLevelConfigFromLocal();
        if (config == null) {
            return getCharmLevelConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    public boolean isPrivacyAgreed() {
        return AppProxy.getInstance().isPrivacyAgreed();
    }

    /**
     * The flag is stored before the event is posted, so a subscriber that calls isPrivacyAgreed in
     * its handler already sees true.
     */
    public void agreePrivacy() {
        AppProxy.getInstance().setPrivacyAgreed(true);
        getEventBus().post(new PrivacyAgreedEvent());
    }

    public Single<VerifyBean> getVerify(String phone, String captchaId, String captchaCode) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getVerify(phone, captchaId, captchaCode);
    }

    public Single<CaptchaBean> getCaptcha() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getCaptcha();
    }

    public Single<BannersBean> getBanners(int type) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.banners(type);
    }

    /**
     * Requires a cached server config, since serverConfig.getData() is dereferenced at once. If
     * the fetch fails, onErrorReturn substitutes the cached bean, so the base URL and version
     * check fall back to cached values instead of failing. An update is offered only when the
     * installed version code is strictly lower: installed 41 and server 42 gives Optional.of the
     * Android bean, while 42 and 42 gives Optional.empty().
     */
    public Single<Optional<AndroidBean>> checkVersion() {
        ServerConfigBean serverConfig = ServerConfigProxy.getInstance().getData();
        HttpMethods.getInstance().setBaseUrl(serverConfig.getData().getApiServer());
        return getServerConfigFromServer()
                .onErrorReturn(throwable -> serverConfig)
                .map(bean -> {
                    HttpMethods.getInstance().setBaseUrl(bean.getData().getApiServer());
                    VersionBean vb = bean.getData().getVersion();
                    if (vb != null && vb.getAndroid() != null) {
                        if (AppUtils.getAppVersionCode() < vb.getAndroid().getVersionCode()) {
                            return Optional.of(vb.getAndroid());
                        }
                    }
                    return Optional.empty();
                });
    }

    /**
     * A null or empty module list completes with true. Otherwise each module's doCheckConfig is
     * zipped in list order, and the combiner discards both values and yields true. With a single
     * module its own Boolean passes through unchanged. An error from any module, or from
     * checkConfigCommon, fails the whole Single.
     */
    public Single<Boolean> checkConfig() {
        return checkConfigCommon()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    List<BaseModule> modules = DataCenter.getInstance().getModules();
                    if (modules == null) {
                        return Single.just(true);
                    } else if (modules.isEmpty()) {
                        return Single.just(true);
                    } else {
                        Single<Boolean> merged = null;
                        for (BaseModule module : modules) {
                            if (merged == null) {
                                merged = module.doCheckConfig();
                            } else {
                                merged = merged.zipWith(
                                        module.doCheckConfig(),
                                        (aBoolean, bBoolean) -> true);
                            }
                        }
                        return merged;
                    }
                });
    }

    public Single<Optional<ActivateBean>> activate() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.activate();
    }

    public Single<Boolean> clearCache() {
        return GlideCacheUtil.clearImageDiskCache();
    }

    public String getCacheSize() {
        return GlideCacheUtil.getCacheSize();
    }

    public long getServerTime() {
        return HttpMethods.getInstance().getServerTime();
    }

    /**
     * Teen mode counts as open exactly when a password is stored; clearing it to null is what
     * closes it.
     */
    public boolean isTeenOpen() {
        return TeenProxy.getInstance().getPassword() != null;
    }

    /**
     * Returns false and keeps the existing password when teen mode is already open, so a second
     * call cannot overwrite it.
     */
    public boolean openTeen(String password) {
        if (isTeenOpen()) {
            return false;
        }
        TeenProxy.getInstance().setPassword(password);
        return true;
    }

    /**
     * Closing when already closed reports success. Otherwise the stored password is cleared only
     * on an exact match, and password must be non-null because equals is called on it.
     */
    public boolean closeTeen(String password) {
        if (!isTeenOpen()) {
            return true;
        }
        if (password.equals(TeenProxy.getInstance().getPassword())) {
            TeenProxy.getInstance().setPassword(null);
            return true;
        }
        return false;
    }

    /**
     * The effective volume is 0 while volume is switched off, whatever level is stored, and the
     * same rule is applied to the events posted below.
     */
    public float getPlayerVolume() {
        return AppProxy.getInstance().isVolumeOpen()
                ? AppProxy.getInstance().getVolume()
                : 0F;
    }

    public void setVolumeOpen(boolean volumeOpen) {
        AppProxy.getInstance().setVolumeOpen(volumeOpen);
    }

    public boolean isVolumeOpen() {
        return AppProxy.getInstance().isVolumeOpen();
    }

    /**
     * The background refreshes are fire-and-forget; errors are only logged. Where a value was
     * cached, the zip below gets it immediately through the PreferLocal call, so callers do not
     * wait for the refresh. Where nothing was cached, the zip waits for the fetch, and its failure
     * fails the result. The privilege config takes part in neither step.
     */
    private Single<Boolean> checkConfigCommon() {
        // Configs already cached locally are refreshed in the background.
        if (ApiConfigProxy.getInstance().getData() != null) {
            getApiConfigFromServer().subscribe(
                    Functions.emptyConsumer(),
                    throwable -> Log.e(TAG, "getApiConfig exception", throwable));
        }

        if (LevelConfigProxy.getInstance().getData() != null) {
            getLevelConfigFromServer().subscribe(
                    Functions.emptyConsumer(),
                    throwable -> Log.e(TAG, "getLevelConfigFromServer exception", throwable));
        }

        if (CharmLevelConfigProxy.getInstance().getData() != null) {
            getCharmLevelConfigFromServer().subscribe(
                    Functions.emptyConsumer(),
                    throwable -> Log.e(TAG, "getCharmLevelConfigFromServer exception", throwable));
        }

        // The zip succeeds only when all three configs are available, and the combiner reduces
        // them to true.
        return Single.zip(
                getApiConfigPreferLocal(),
                getLevelConfigPreferLocal(),
                getCharmLevelConfigPreferLocal(),
                (bean, bean1, bean2) -> true
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This and the following config handlers re-post the proxy's event unchanged, so listeners
     * need only this repository's bus.
     */
    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe
    public void onApiConfigChanged(ApiConfigChangedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe
    public void onPrivilegeConfigChanged(PrivilegeConfigChangedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe
    public void onLevelConfigChanged(LevelConfigChangedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe
    public void onCharmLevelConfigChanged(CharmLevelConfigChangedEvent e) {
        getEventBus().post(e);
    }

    /**
     * The raw volume from the event is converted to the effective volume: 0 when volume is off,
     * e.g. a change to 0.6 while off still posts 0.
     */
    @Subscribe
    public void onVolumeChangedEvent(VolumeChangedEvent e) {
        float volume = AppProxy.getInstance().isVolumeOpen() ? e.getVolume() : 0F;
        getEventBus().post(new PlayerVolumeChangedEvent(volume));
    }

    /**
     * The open/closed event is forwarded first, then the effective volume follows from the event's
     * flag and the stored level.
     */
    @Subscribe
    public void onVolumeOpenChangedEvent(VolumeOpenChangedEvent e) {
        getEventBus().post(e);
        float volume = e.isVolumeOpen() ? AppProxy.getInstance().getVolume() : 0F;
        getEventBus().post(new PlayerVolumeChangedEvent(volume));
    }
}
