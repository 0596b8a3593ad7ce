/*
 * Wraps the user task endpoints. Each static method creates a fresh HttpBuilder, sets one path
 * constant and its parameters, and returns an RxJava Single, so nothing is shared between calls.
 * Methods whose type is Optional use buildOptional; the rest use build and yield the bean
 * directly. Most methods send a key-value map, while create and submit send a JSON body instead.
 * list and logs add a second stage: after the response arrives, they move to the Android main
 * thread, put the distinct users found in the results into the shared UserInfoProxy cache, and
 * only then emit the response bean.
 */
package com.evdarex.datacenter.http.modules.business.world.user.task;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.CanFinishBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ClearBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.IsViewedBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.StatBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ViewBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_INFO = "/api/user/task/info";
    private static final String PATH_SETTING = "/api/user/task/setting";
    private static final String PATH_CREATE = "/api/user/task/create";
    private static final String PATH_LIST = "/api/user/task/list";
    private static final String PATH_SUBMIT = "/api/user/task/submit";
    private static final String PATH_LIKE = "/api/user/task/like";
    private static final String PATH_STAT = "/api/user/task/stats";
    private static final String PATH_LOGS = "/api/user/task/logs";
    private static final String PATH_REFUSE = "/api/user/task/logs/refuse";
    private static final String PATH_VIEW = "/api/user/task/logs/view";
    private static final String PATH_DELETE = "/api/user/task/logs/delete";
    private static final String PATH_CLEAR = "/api/user/task/logs/clear";
    private static final String PATH_IS_VIEWED = "/api/user/task/logs/is_viewed";
    private static final String PATH_CAN_FINISH = "/api/user/task/can_finish";

    /**
     * The user id is the only parameter, and the bean is returned directly rather than wrapped in
     * an Optional.
     */
    public static Single<InfoBean> info(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    public static Single<SettingBean> setting(int ordinal) {
        Map<String, Object> params = new HashMap<>();
        params.put("ordinal", ordinal);
        return HttpBuilder.newInstance()
                .url(PATH_SETTING)
                .params(params)
                .build(SettingBean.class);
    }

    /**
     * Builds a JSON body instead of a parameter map. The TaskType marker on type is retained only
     * in source and limits nothing at runtime, so any int can be passed. TASK_TYPE_IMAGE and
     * TASK_TYPE_VIDEO are the codes defined next to it.
     */
    public static Single<Optional<CreateBean>> create(int ordinal, @Constants.TaskType int type, String content, int userNum, long reward) {
        JSONObject params = new JSONObject();
        try {
            params.put("ordinal", ordinal);
            params.put("type", type);
            params.put("content", content);
            params.put("userNum", userNum);
            params.put("reward", reward);
        } catch (JSONException e) {
            // A JSONException becomes a failed Single, so no request is sent and the subscriber
            // receives the error instead of a thrown exception.
            return Single.error(e);
        }
        // The JSON text goes through jsonParams, the same route submit uses, rather than through
        // the map-based params of the other calls.
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .jsonParams(params.toString())
                .buildOptional(CreateBean.class);
    }

    public static Single<ListBean> list(int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Because of observeOn, the cache step below runs on the Android main thread, not on the
        // thread that delivered the response.
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // With no tasks there is nothing to cache, so the bean is emitted at once and
                    // UserInfoProxy is never called.
                    if (bean.getTasks().isEmpty()) {
                        return Single.just(bean);
                    }
                    // cache the task owners, one entry per user, before passing the list on
                    Map userMap = new HashMap<>();
                    // The map is keyed by user id, so a later task by the same user overwrites the
                    // earlier entry. For example, owners 7, 9, 7 give two entries, and the entry
                    // for 7 comes from the third task.
                    for (ListBean.TaskBean task : bean.getTasks()) {
                        userMap.put(task.getUser().getUserId(), task.getUser());
                    }
                    // map discards the proxy's result and re-emits the original bean, so callers
                    // see the list only after the cache update succeeds. If the update fails, the
                    // whole Single fails.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(b -> bean);
                });
    }

    /**
     * A new Gson serialises the params bean, so its field names become the JSON keys of the body.
     */
    public static Single<Optional<SubmitBean>> submit(SubmitParamsBean params) {
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT)
                .jsonParams(new Gson().toJson(params))
                .buildOptional(SubmitBean.class);
    }

    /**
     * The task id goes out under the key id, not tid.
     */
    public static Single<Optional<LikeBean>> like(long tid) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", tid);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    public static Single<StatBean> stat() {
        return HttpBuilder.newInstance()
                .url(PATH_STAT)
                .build(StatBean.class);
    }

    /**
     * Pages by the last seen log id. Passing null leaves lastId out of the request entirely.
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
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // cache the log users, one entry per user, before passing the logs on
                    Map userInfoMap = new HashMap<>(bean.getLogs().size());
                    // Unlike list, this method has no empty check, so an empty page still calls
                    // addOrUpdateList with an empty list.
                    for (LogsBean.Log log : bean.getLogs()) {
                        // containsKey keeps the first user object seen for each id, whereas list
                        // keeps the last. For example, users 3, 5, 3 give two entries, and the
                        // entry for 3 comes from the first log.
                        if (!userInfoMap.containsKey(log.getUser().getUserId())) {
                            userInfoMap.put(log.getUser().getUserId(), log.getUser());
                        }
                    }
                    // As in list, the original bean is emitted only after the cache update
                    // succeeds.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                            .map(b -> bean);
                });
    }

    public static Single<Optional<RefuseBean>> refuse(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_REFUSE)
                .params(params)
                .buildOptional(RefuseBean.class);
    }

    public static Single<Optional<ViewBean>> view(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_VIEW)
                .params(params)
                .buildOptional(ViewBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    public static Single<Optional<ClearBean>> clear() {
        return HttpBuilder.newInstance()
                .url(PATH_CLEAR)
                .buildOptional(ClearBean.class);
    }

    /**
     * Unlike the other log calls keyed by id, this one returns the bean directly rather than an
     * Optional.
     */
    public static Single<IsViewedBean> isViewed(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_IS_VIEWED)
                .params(params)
                .build(IsViewedBean.class);
    }

    /**
     * The id goes out under the key taskId, while the log calls use id.
     */
    public static Single<Optional<CanFinishBean>> canFinish(long taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_CAN_FINISH)
                .params(params)
                .buildOptional(CanFinishBean.class);
    }
}
