/*
 * Requests for a user's currency account: the balance of one coin type and a paged log of its
 * entries. Both put coinId in a parameter map and pass it with their path to a new HttpBuilder
 * that returns a Single of the bean.
 */
package com.evdarex.datacenter.http.modules.base.user.account;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.account.beans.LogsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public final class Api {

    private static final String PATH_COIN_NUM = "/api/user/account/coinNum";
    private static final String PATH_LOGS = "/api/user/account/logs";

    public static Single<CoinNumBean> getCoinNum(int coinId) {
        Map<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        return HttpBuilder.newInstance()
                .url(PATH_COIN_NUM)
                .params(params)
                .build(CoinNumBean.class);
    }

    public static Single<LogsBean> getLogs(int coinId, Long lastId, Integer num) {
        Map<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        // lastId is sent only when non-null, but num is a boxed Integer put without a check, so a
        // null num is stored under its key.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

}
