/*
 * Holds the system API configuration in a lazily created singleton. On construction it restores
 * the configuration from MMKV as JSON, and on each new value it saves the configuration back and
 * posts an ApiConfigChangedEvent on the event bus. Reads and writes of the cached bean go through
 * one lock object.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

/**
 * 系统接口配置代理
 */
public final class ApiConfigProxy extends BaseProxy {
    private static final String KEY_API_CONFIG = "data_center_api_config_0";

    private static volatile ApiConfigProxy sInstance;
    private ConfigBean mData;
    private final Object mDataLock = new Object();

    private ApiConfigProxy() {
        restore();
    }

    public static ApiConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ApiConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ApiConfigProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Compares by reference, so passing the same object again does nothing, while an equal but
     * distinct object is still saved and announced. The save and the event both happen while the
     * lock is held.
     */
    public void setData(ConfigBean data) {
        synchronized (mDataLock) {
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new ApiConfigChangedEvent(mData));
        }
    }

    public ConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString(KEY_API_CONFIG);
        // When nothing has been stored under the key, getData returns null until setData is
        // called.
        if (json == null) {
            mData = null;
        } else {
            Gson gson = new Gson();
            mData = gson.fromJson(json, ConfigBean.class);
        }
    }

    private void save() {
        Gson gson = new Gson();
        MMKVUtil.getMMKV().encode(KEY_API_CONFIG, gson.toJson(mData));
    }
}
