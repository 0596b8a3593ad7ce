/*
 * Keeps the privilege ConfigsBean in memory, loads it from MMKV as JSON when the singleton is
 * first built, and writes it back on every change. Reads and writes both go through mDataLock.
 * setData saves before posting PrivilegeConfigChangedEvent, so a listener reading storage sees the
 * new value.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class PrivilegeConfigProxy extends BaseProxy {
    private static volatile PrivilegeConfigProxy sInstance;

    private ConfigsBean mData;
    private final Object mDataLock = new Object();

    private PrivilegeConfigProxy() {
        restore();
    }

    public static PrivilegeConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (PrivilegeConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new PrivilegeConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ConfigsBean data) {
        synchronized (mDataLock) {
            // Compares by reference: passing the same object returns early, but an equal copy is
            // still saved and announced.
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new PrivilegeConfigChangedEvent(mData));
        }
    }

    public ConfigsBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    @SuppressWarnings("all")
    private void restore() {
        MMKV mmkv = MMKVUtil.getMMKV();
        String key = "data_center_privilege_config_0";
        String str = mmkv.decodeString(key);
        // With no stored value, mData stays null until setData is called.
        if (str == null) {
            mData = null;
        } else {
            Gson gson = new Gson();
            mData = gson.fromJson(str, ConfigsBean.class);
        }
    }

    private void save() {
        MMKV mmkv = MMKVUtil.getMMKV();
        Gson gson = new Gson();
        String key = "data_center_privilege_config_0";
        mmkv.encode(key, gson.toJson(mData));
    }
}
