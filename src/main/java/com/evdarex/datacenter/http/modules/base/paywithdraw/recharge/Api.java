/*
 * Static request factories for recharge: each method creates a new HttpBuilder, sets one of four
 * paths, attaches a parameter map when it has one, and returns a Single of the response bean. The
 * methods share no state, so they can be called in any order and each call builds its own request.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.QueryOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.TraderChannelsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public final class Api {

    private static final String PATH_CHANNELS = "/api/trans/charge/channels";
    private static final String PATH_SUBMIT_ORDER = "/api/trans/charge/submitOrder";
    private static final String PATH_QUERY_ORDER = "/api/trans/charge/queryOrder";
    private static final String PATH_TRADER_CHANNELS = "/api/trans/charge/traderChannels";

    public static Single<ChannelsBean> getChannels() {
        return HttpBuilder.newInstance()
                .url(PATH_CHANNELS)
                .build(ChannelsBean.class);
    }

    public static Single<SubmitOrderBean> submitOrder(int channelId, double amount, String remark) {
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("amount", amount);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the remark key
        // out of the map.
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_ORDER)
                .params(params)
                .build(SubmitOrderBean.class);
    }

    /**
     * A null lastId leaves that key out, so the request carries only num; a lastId of 42 with num
     * 20 sends lastId=42 and num=20.
     */
    public static Single<QueryOrderBean> queryOrder(Long lastId, int num) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_QUERY_ORDER)
                .params(params)
                .build(QueryOrderBean.class);
    }

    public static Single<TraderChannelsBean> getTraderChannels() {
        return HttpBuilder.newInstance()
                .url(PATH_TRADER_CHANNELS)
                .build(TraderChannelsBean.class);
    }
}
