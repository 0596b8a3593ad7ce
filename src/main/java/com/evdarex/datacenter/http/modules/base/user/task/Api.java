/*
 * Wraps the user task endpoints: list and state read beans with no parameters, reward sends a task
 * id, and taskLog pages through the log. Each call builds its own map and HttpBuilder, so calls do
 * not depend on each other or on call order.
 */
package com.evdarex.datacenter.http.modules.base.user.task;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户-任务-任务
 */
public class Api {
    private static final String PATH_LIST = "/api/user/task/list";
    private static final String PATH_LOG = "/api/user/task/log";
    private static final String PATH_REWARD = "/api/user/task/reward";
    private static final String PATH_STATE = "/api/user/task/state";

    /**
     * 任务列表
     */
    public static Single<ListBean> list() {
        return HttpBuilder
                .newInstance()
                .url(PATH_LIST)
                .build(ListBean.class);
    }
    /**
     * 任务奖励
     */
    public static Single<Optional<RewardBean>> reward(long taskId) {
        // taskId is boxed to Long; the response comes through buildOptional, so RewardBean arrives
        // inside the project's Optional type.
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        return HttpBuilder
                .newInstance()
                .url(PATH_REWARD)
                .params(map)
                .buildOptional(RewardBean.class);
    }
    /**
     * 任务日志
     */
    public static Single<TaskLogBean> taskLog(Long lastId, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        // lastId is put only when non-null, so passing null omits the key; pageSize is always put.
        // The parameter order here is (lastId, pageSize), the reverse of reputation withdrawLog.
        if (lastId != null)
            map.put("lastId", lastId);
        map.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_LOG)
                .params(map)
                .build(TaskLogBean.class);
    }
    /**
     * 任务状态
     */
    public static Single<StateBean> state() {
        return HttpBuilder
                .newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }
}
