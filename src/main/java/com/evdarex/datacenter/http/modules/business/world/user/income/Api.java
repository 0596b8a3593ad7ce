/*
 * Fetches income stats and two paged income logs through HttpBuilder. The two log calls send an
 * optional lastId and a pageSize. On the main thread they then gather the distinct users named in
 * the returned logs and hand them to UserInfoProxy. The original log response is emitted once that
 * update completes. An empty log list skips the proxy entirely.
 */
package com.evdarex.datacenter.http.modules.business.world.user.income;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.income.beans.ReceiveGiftLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.income.beans.ReceiveRewardLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.income.beans.StatsBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_INCOME_STATS = "/api/user/income/stats";
    private static final String PATH_RECV_GIFT_LOGS = "/api/user/income/recv_gift/logs";
    private static final String PATH_RECV_REWARD_LOGS = "/api/user/income/recv_reward/logs";

    /**
     * Sends no parameters and returns the parsed stats bean directly.
     */
    public static Single<StatsBean> stats() {
        return HttpBuilder.newInstance()
                .url(PATH_INCOME_STATS)
                .build(StatsBean.class);
    }

    public static Single<ReceiveGiftLogsBean> receiveGiftLogs(Long fromId, int pageSize) {
        final HashMap<String, Object> params = new HashMap<>();
        // lastId is sent only when fromId is non-null.
        if (fromId != null) {
            params.put("lastId", fromId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .params(params)
                .url(PATH_RECV_GIFT_LOGS)
                .build(ReceiveGiftLogsBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(receiveGiftLogsBeanRsp -> {
                    if (receiveGiftLogsBeanRsp.getLogs().size() > 0) {
                        // one entry per user id
                        final Map data = new HashMap<>();
                        for (final ReceiveGiftLogsBean.Log log : receiveGiftLogsBeanRsp.getLogs()) {
                            // Keys are user ids, so a later log from the same user replaces the
                            // earlier user object. For example, logs from users 7, 7 and 9 leave
                            // two entries, and user 7's entry holds the second object.
                            data.put(log.getUser().getUserId(), log.getUser());
                        }
                        // Only the deduplicated users are passed. The proxy result is discarded
                        // and the original response is emitted, so a proxy failure fails the whole
                        // Single.
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(new ArrayList<>(data.values()))
                                .map(nullRsp -> receiveGiftLogsBeanRsp);
                    } else {
                        return Single.just(receiveGiftLogsBeanRsp);
                    }
                });
    }

    /**
     * Follows the same flow as receiveGiftLogs, with reward logs in place of gift logs.
     */
    public static Single<ReceiveRewardLogsBean> receiveRewardLogs(Long fromId, int pageSize) {
        final HashMap<String, Object> params = new HashMap<>();
        if (fromId != null) {
            params.put("lastId", fromId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .params(params)
                .url(PATH_RECV_REWARD_LOGS)
                .build(ReceiveRewardLogsBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(receiveRewardLogsBeanRsp -> {
                    if (receiveRewardLogsBeanRsp.getLogs().size() > 0) {
                        // one entry per user id
                        final Map data = new HashMap<>();
                        for (final ReceiveRewardLogsBean.Log log : receiveRewardLogsBeanRsp.getLogs()) {
                            data.put(log.getUser().getUserId(), log.getUser());
                        }
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(new ArrayList<>(data.values()))
                                .map(nullRsp -> receiveRewardLogsBeanRsp);
                    } else {
                        return Single.just(receiveRewardLogsBeanRsp);
                    }
                });
    }
}
