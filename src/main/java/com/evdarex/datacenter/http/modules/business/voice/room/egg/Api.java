/*
 * Wraps four egg endpoints as static calls. Each call builds a parameter map, hands it to
 * HttpBuilder with a fixed path and returns a Single of the matching bean. smash and config emit
 * the parsed bean directly. logs and allLogs first pass every distinct user found in the returned
 * entries to UserInfoProxy.addOrUpdateList, and emit the bean only after that step. Only the
 * constant paths are shared between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Api
{
    private static final String PATH_CONFIG = "/api/voiceroom/egg/config";

    private static final String PATH_SMASH = "/api/voiceroom/egg/smash";

    private static final String PATH_LOGS = "/api/voiceroom/egg/logs";

    private static final String PATH_ALL_LOGS = "/api/voiceroom/egg/all/logs";

    public static Single<SmashBean> smash(long roomId, int num, int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("num", num);
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_SMASH)
                .params(params)
                .build(SmashBean.class);
    }

    public static Single<LogsBean> logs(long roomId, Long lastId, int pageSize, int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // lastId is put in the map only when it is non-null. A null therefore omits the key rather
        // than sending a null value.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class)
                .flatMap(bean -> {
                    // An empty page skips the user step and emits the bean at once, so
                    // addOrUpdateList never receives an empty list from here.
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // Keyed by user id so each user is sent once. If an id appears in several
                    // logs, the last entry's TUser replaces the earlier ones. For example, logs
                    // from users 5, 7 and 5 produce a two-element list.
                    Map<Long, TUser> users = new HashMap<>();
                    for (LogsBean.LogBean log : bean.getLogs())
                    {
                        TUser userInfo = log.getUser();
                        users.put(userInfo.getUserId(), userInfo);
                    }
                    // The proxy's result is discarded and replaced by the original bean. An error
                    // from addOrUpdateList becomes the error of the returned Single.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(users.values()))
                            .map(r -> bean);
                });
    }

    public static Single<AllLogsBean> allLogs(int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_ALL_LOGS)
                .params(params)
                .build(AllLogsBean.class)
                .flatMap(bean -> {
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // This is the same deduplicate-and-store step as in logs, applied to the
                    // unpaged response, which takes only a type parameter.
                    Map<Long, TUser> users = new HashMap<>();
                    for (AllLogsBean.LogBean log : bean.getLogs())
                    {
                        TUser userInfo = log.getUser();
                        users.put(userInfo.getUserId(), userInfo);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(users.values()))
                            .map(r -> bean);
                });
    }

    public static Single<ConfigBean> config(int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .params(params)
                .build(ConfigBean.class);
    }
}
