/*
 * Builds the account statistics and log requests on HttpBuilder, and each returns an RxJava Single
 * of a decoded bean. The log methods take an optional lastId, which is left out when null, plus a
 * page size. Only sendGiftLogs post-processes its result: it moves onto the Android main thread,
 * then passes each distinct log user to UserInfoProxy and emits the page once that update
 * completes.
 */
package com.evdarex.datacenter.http.modules.business.world.user.account;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.RewardSendLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.SendGiftLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.StatsBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_ACCOUNT_STATS = "/api/user/account/stats";
    private static final String PATH_ACCOUNT_LOGS = "/api/user/account/logs";
    private static final String PATH_ACCOUNT_SEND_GIFT_LOGS = "/api/user/account/send_gift/logs";
    private static final String PATH_ACCOUNT_SEND_REWARD_LOGS = "/api/user/account/send_reward/logs";

    /**
     * Sends no params, and the response decodes into the three totals of StatsBean.
     */
    public static Single<StatsBean> stats() {
        return HttpBuilder
                .newInstance()
                .url(PATH_ACCOUNT_STATS)
                .build(StatsBean.class);
    }

    /**
     * type is sent under the key coinId and the page size under num, not the pageSize key the
     * other log methods use. For example, logs(2, null, 20) sends coinId=2 and num=20.
     */
    public static Single<LogsBean> logs(int type, Long lastId, int pageSize) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("coinId", type);
        if (lastId != null) {
            args.put("lastId", lastId);
        }
        args.put("num", pageSize);
        return HttpBuilder
                .newInstance()
                .params(args)
                .url(PATH_ACCOUNT_LOGS)
                .build(LogsBean.class);
    }

    public static Single<SendGiftLogsBean> sendGiftLogs(Long lastId, int pageSize) {
        HashMap<String, Object> args = new HashMap<>();
        if (lastId != null) {
            args.put("lastId", lastId);
        }
        args.put("pageSize", pageSize);
        // Because of observeOn, the flatMap below runs on the Android main thread, including the
        // call into UserInfoProxy.
        return HttpBuilder
                .newInstance()
                .params(args)
                .url(PATH_ACCOUNT_SEND_GIFT_LOGS)
                .build(SendGiftLogsBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    // getLogs() is a collection here rather than an array. An empty one skips the
                    // proxy and is emitted as is.
                    if (res.getLogs().size() > 0) {
                        // Keying by user id passes a user who appears in several logs only once,
                        // keeping the TUser from the last such log.
                        Map<Long, TUser> userMap = new HashMap<>();
                        for (SendGiftLogsBean.Log item : res.getLogs()) {
                            TUser user = item.getUser();
                            userMap.put(user.getUserId(), user);
                        }
                        return UserInfoProxy
                                .getInstance()
                                .addOrUpdateList(new ArrayList<>(userMap.values()))
                                .map(users -> res);
                    } else {
                        return Single.just(res);
                    }
                });
    }

    /**
     * Takes the same parameters as sendGiftLogs, but the decoded page is emitted unchanged, with
     * no thread switch and no user caching.
     */
    public static Single<RewardSendLogsBean> sendRewardLogs(Long lastId, int pageSize) {
        HashMap<String, Object> args = new HashMap<>();
        if (lastId != null) {
            args.put("lastId", lastId);
        }
        args.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .params(args)
                .url(PATH_ACCOUNT_SEND_REWARD_LOGS)
                .build(RewardSendLogsBean.class);
    }

}
