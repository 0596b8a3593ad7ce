/*
 * Parses the bundled national-flag JSON asset once, in the singleton's constructor, and serves it
 * from memory. getCountry does a linear search of its country list by name.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.NationalFlagBean;

import java.util.Objects;

public class NationalFlagProxy extends BaseProxy {
    private static volatile NationalFlagProxy sInstance;

    private NationalFlagBean mData;

    private NationalFlagProxy() {
        restore();
    }

    public static NationalFlagProxy getInstance() {
        if (sInstance == null) {
            synchronized (NationalFlagProxy.class) {
                if (sInstance == null) {
                    sInstance = new NationalFlagProxy();
                }
            }
        }
        return sInstance;
    }

    public NationalFlagBean getData() {
        return mData;
    }

    public NationalFlagBean.CountryBean getCountry(String country) {
        for (NationalFlagBean.CountryBean countryBean : mData.getCountry()) {
            // Objects.equals matches the exact, case-sensitive name and lets a null argument match
            // a country whose name is null; with no match the method returns null.
            if (Objects.equals(countryBean.getName(), country)) {
                return countryBean;
            }
        }
        return null;
    }

    private void restore() {
        Gson gson = new Gson();
        // Read as UTF-8 from the app's assets on the thread that first calls getInstance.
        String str = ResourceUtils.readAssets2String("datacenter/nationalFlag/nationalFlag.json", "UTF-8");
        mData = gson.fromJson(str, NationalFlagBean.class);
    }
}
