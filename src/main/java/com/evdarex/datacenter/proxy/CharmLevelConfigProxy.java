/*
 * Caches the charm level configuration in a lazily created singleton. It is restored from MMKV as
 * JSON when first created, and on each new value it is saved back and announced with a
 * CharmLevelConfigChangedEvent. One lock object serializes setData and getData.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.CharmLevelConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

/**
 * 魅力等级配置代理
 */
public class CharmLevelConfigProxy extends BaseProxy {
    private static final String KEY_CHARM_LEVEL_CONFIG = "data_center_charm_level_config_0";

    private static volatile CharmLevelConfigProxy sInstance;
    private ConfigsBean mData;
    private final Object mDataLock = new Object();

    private CharmLevelConfigProxy() {
        restore();
    }

    public static CharmLevelConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (CharmLevelConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new CharmLevelConfigProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Skips only the identical reference; any other object, whether or not its content is equal,
     * triggers a save and an event, both done before the lock is released.
     */
    public void setData(ConfigsBean data) {
        synchronized (mDataLock) {
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new CharmLevelConfigChangedEvent(mData));
        }
    }

    public ConfigsBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    /**
     * A missing key leaves the data null, so getData returns null until setData is called.
     */
    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString(KEY_CHARM_LEVEL_CONFIG);
        if (json == null) {
            mData = null;
        } else {
            Gson gson = new Gson();
            mData = gson.fromJson(json, ConfigsBean.class);
        }
    }

    private void save() {
        Gson gson = new Gson();
        MMKVUtil.getMMKV().encode(KEY_CHARM_LEVEL_CONFIG, gson.toJson(mData));
    }
}
