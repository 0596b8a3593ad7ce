/*
 * Loads a zodiac sign table once from a bundled JSON asset and maps timestamps to the sign whose
 * date range covers them.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.ConstellationBean;

import java.util.Calendar;

/**
 * 星座配置代理
 */
public class ConstellationProxy extends BaseProxy {
    private static volatile ConstellationProxy sInstance;
    private ConstellationBean mData;

    private ConstellationProxy() {
        restore();
    }

    public static ConstellationProxy getInstance() {
        if (sInstance == null) {
            synchronized (ConstellationProxy.class) {
                if (sInstance == null) {
                    sInstance = new ConstellationProxy();
                }
            }
        }
        return sInstance;
    }

    public ConstellationBean getData() {
        return mData;
    }

    /**
     * Uses Calendar in the default time zone; MONTH is zero-based, hence the +1. A sign matches
     * when the date is in its start month on or after the start day, or in its end month on or
     * before the end day. For example, March 25 matches a sign starting March 21. Returns the
     * first match in list order, or null.
     */
    public ConstellationBean.StarBean getStar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        for (ConstellationBean.StarBean star : mData.getStars()) {
            if (month == star.getStartMonth() && day >= star.getStartDay() || month == star.getEndMonth() && day <= star.getEndDay()) {
                return star;
            }
        }
        return null;
    }

    private void restore() {
        Gson gson = new Gson();
        mData = gson.fromJson(ResourceUtils.readAssets2String("datacenter/constellation/constellation.json", "UTF-8"), ConstellationBean.class);
    }
}
