/*
 * Wraps the user reputation endpoints as static calls that each build a fresh HttpBuilder, set a
 * path, optionally attach a parameter map, and return a Single of the decoded bean. The read calls
 * use build and get the bean directly, while withdraw uses buildOptional, so its bean arrives
 * wrapped in the project's Optional type.
 */
package com.evdarex.datacenter.http.modules.base.user.reputation;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.WithdrawBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.WithdrawLogBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户-信誉
 */
public class Api {
    /**
     * Each path is passed to url() as is; this class adds no host or prefix.
     */
    private static final String PATH_CONFIG = "/api/user/reputation/config";
    private static final String PATH_INFO = "/api/user/reputation/info";
    private static final String PATH_WITHDRAW = "/api/user/reputation/withdraw";
    private static final String PATH_WITHDRAW_LOG = "/api/user/reputation/withdraw_log";

    /**
     * 配置
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder
                .newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }
    /**
     * 信息
     */
    public static Single<InfoBean> info() {
        return HttpBuilder
                .newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }
    /**
     * 提现
     */
    public static Single<Optional<WithdrawBean>> withdraw(int level) {
        // A new map per call keeps requests independent of each other; level is autoboxed to
        // Integer.
        Map<String, Object> map = new HashMap<>();
        map.put("level", level);
        return HttpBuilder
                .newInstance()
                .url(PATH_WITHDRAW)
                .params(map)
                .buildOptional(WithdrawBean.class);
    }
    /**
     * 提现日志
     */
    public static Single<WithdrawLogBean> withdrawLog(int pageSize, Long lastId) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        // lastId is added only when non-null, so a caller can pass null to leave the key out of
        // the request entirely; pageSize is always sent.
        if (lastId != null)
            map.put("lastId", lastId);
        return HttpBuilder
                .newInstance()
                .url(PATH_WITHDRAW_LOG)
                .params(map)
                .build(WithdrawLogBean.class);
    }
}
