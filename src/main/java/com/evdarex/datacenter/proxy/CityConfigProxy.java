/*
 * Lazily created singleton handing out one shared CityConfig; getData returns the same object on
 * every call.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.proxy.beans.CityConfig;

/**
 * 城市配置代理
 */
public class CityConfigProxy extends BaseProxy {
    private static volatile CityConfigProxy sInstance;
    private final CityConfig mData = new CityConfig();

    private CityConfigProxy() {
    }

    public static CityConfigProxy getInstance() {
        // Double-checked locking: the outer check skips the lock once the proxy exists, and
        // volatile on sInstance keeps other threads from seeing a half-built proxy.
        if (sInstance == null) {
            synchronized (CityConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new CityConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public CityConfig getData() {
        return mData;
    }
}
