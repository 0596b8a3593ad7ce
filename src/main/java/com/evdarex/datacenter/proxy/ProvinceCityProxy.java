/*
 * Singleton that parses the bundled province and city list from a JSON asset into ProvinceCityBean
 * objects the first time getInstance runs, then serves that same list to every caller.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;

import java.util.List;

/**
 * 省市数据代理. The list is read from a bundled asset once, when the singleton is created.
 */
public class ProvinceCityProxy extends BaseProxy {
    private static volatile ProvinceCityProxy sInstance;
    private List<ProvinceCityBean> mData;

    private ProvinceCityProxy() {
        // Parsing runs in the constructor, so it happens once, on the thread that first calls
        // getInstance.
        restore();
    }

    public static ProvinceCityProxy getInstance() {
        if (sInstance == null) {
            synchronized (ProvinceCityProxy.class) {
                if (sInstance == null) {
                    sInstance = new ProvinceCityProxy();
                }
            }
        }
        return sInstance;
    }

    public List<ProvinceCityBean> getData() {
        return mData;
    }

    private void restore() {
        String str = ResourceUtils.readAssets2String("datacenter/provinceCity.json", "UTF-8");
        // The anonymous TypeToken subclass keeps the generic List<ProvinceCityBean> type at
        // runtime so Gson can build a typed list; Gson returns null for empty input, in which case
        // getData returns null.
        mData = new Gson().fromJson(str, new TypeToken<List<ProvinceCityBean>>() {
        }.getType());
    }
}
