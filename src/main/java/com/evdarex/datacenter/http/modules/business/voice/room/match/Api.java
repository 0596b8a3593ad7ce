/*
 * Static request wrappers for the voice-room matching endpoints. Each method starts a fresh
 * HttpBuilder, sets one path constant, adds any arguments as a parameter map, and returns an
 * RxJava Single. Some methods wrap the bean in Optional through buildOptional, and others emit it
 * directly through build. logs also passes the users in its response to UserInfoProxy before it
 * emits the bean. No mutable state is shared between calls, so the methods can be called in any
 * order.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StopBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Api {
    /**
     * Each path constant is used by exactly one method below, so changing a value redirects only
     * that call.
     */
    private static final String PATH_START = "/api/voiceroom/match/start";
    private static final String PATH_CANCEL = "/api/voiceroom/match/cancel";
    private static final String PATH_AGREE = "/api/voiceroom/match/agree";
    private static final String PATH_REFUSE = "/api/voiceroom/match/refuse";
    private static final String PATH_STOP = "/api/voiceroom/match/stop";
    private static final String PATH_ORDER_START = "/api/voiceroom/match/order/start";
    private static final String PATH_ORDER_INFO = "/api/voiceroom/match/order/info";
    private static final String PATH_ORDER_STOP = "/api/voiceroom/match/order/stop";
    private static final String PATH_LOGS = "/api/voiceroom/match/logs";
    private static final String PATH_CONFIG = "/api/voiceroom/match/config";

    /**
     * Sends no parameters and emits the StartBean wrapped in Optional; cancel below has the same
     * shape on its own path.
     */
    public static Single<Optional<StartBean>> start() {
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .buildOptional(StartBean.class);
    }

    public static Single<Optional<CancelBean>> cancel() {
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .buildOptional(CancelBean.class);
    }

    /**
     * The order id is boxed as a Long under the key "orderId"; refuse uses the identical map and
     * differs only in path and bean type.
     */
    public static Single<Optional<AgreeBean>> agree(long orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        return HttpBuilder.newInstance()
                .url(PATH_AGREE)
                .params(params)
                .buildOptional(AgreeBean.class);
    }

    public static Single<Optional<RefuseBean>> refuse(long orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        return HttpBuilder.newInstance()
                .url(PATH_REFUSE)
                .params(params)
                .buildOptional(RefuseBean.class);
    }

    /**
     * Uses build rather than buildOptional, so subscribers receive StopBean itself instead of an
     * Optional.
     */
    public static Single<StopBean> stop() {
        return HttpBuilder.newInstance()
                .url(PATH_STOP)
                .build(StopBean.class);
    }

    /**
     * Both arguments are always sent, and giftNum is not range-checked here: 0 or a negative count
     * goes out as given.
     */
    public static Single<Optional<OrderStartBean>> orderStart(boolean acceptNewUser, int giftNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("acceptNewUser", acceptNewUser);
        params.put("giftNum", giftNum);
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_START)
                .params(params)
                .buildOptional(OrderStartBean.class);
    }

    public static Single<OrderInfoBean> orderInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_INFO)
                .build(OrderInfoBean.class);
    }

    public static Single<Optional<OrderStopBean>> orderStop() {
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_STOP)
                .buildOptional(OrderStopBean.class);
    }

    /**
     * A null lastId is left out of the map, so logs(null, 20) sends only pageSize=20, while
     * logs(42L, 20) also sends lastId=42.
     */
    public static Single<LogsBean> logs(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class)
                .flatMap(bean -> {
                    // With no log entries there is nothing to cache, so the bean is emitted as-is
                    // and UserInfoProxy is not called.
                    if (bean.getLogs().length == 0) {
                        return Single.just(bean);
                    }
                    // Deduplicate users by id before caching them
                    Map<Long, TUser> users = new HashMap<>();
                    for (LogsBean.LogBean log : bean.getLogs()) {
                        TUser user = log.getUser();
                        // Keying by userId means that when several logs share a user, only the
                        // TUser from the last such log is kept. For example, logs for users 7, 9
                        // and 7 yield two entries.
                        users.put(user.getUserId(), user);
                    }
                    // The proxy's result is discarded by map so callers still get the LogsBean; if
                    // the proxy Single fails, flatMap propagates that error and the logs call
                    // fails too.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(users.values()))
                            .map(b -> bean);
                });
    }

    /**
     * Sends no parameters and emits ConfigBean directly, not wrapped in Optional.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }
}
