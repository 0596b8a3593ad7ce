/*
 * Parses the bundled region phone-code JSON asset once, in the singleton constructor on the first
 * getInstance call, and returns that same parsed object from getData from then on.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.RegionPhoneCodeBean;

public class RegionPhoneCodeProxy extends BaseProxy {
    private static volatile RegionPhoneCodeProxy sInstance;

    private RegionPhoneCodeBean mData;

    private RegionPhoneCodeProxy() {
        restore();
    }

    public static RegionPhoneCodeProxy getInstance() {
        if (sInstance == null) {
            synchronized (RegionPhoneCodeProxy.class) {
                if (sInstance == null) {
                    sInstance = new RegionPhoneCodeProxy();
                }
            }
        }
        return sInstance;
    }

    public RegionPhoneCodeBean getData() {
        return mData;
    }

    private void restore() {
        Gson gson = new Gson();
        // Read as UTF-8 on whichever thread first calls getInstance, so that first call does the
        // file and JSON work.
        String str = ResourceUtils.readAssets2String("datacenter/regionPhoneCode.json", "UTF-8");
        mData = gson.fromJson(str, RegionPhoneCodeBean.class);
    }
}
