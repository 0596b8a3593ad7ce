/*
 * Offers the same two calls as the task module, list and reward, but aimed at the task_v2 paths
 * and returning this package's ListBean and RewardBean. It keeps no fields shared with that
 * module.
 */
package com.evdarex.datacenter.http.modules.base.user.taskv2;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.taskv2.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.taskv2.beans.RewardBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户-任务-任务
 */
public class Api {
    private static final String PATH_LIST = "/api/user/task_v2/list";
    private static final String PATH_REWARD = "/api/user/task_v2/reward";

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
        // taskId is boxed to Long and the reply is wrapped in Optional by buildOptional.
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        return HttpBuilder
                .newInstance()
                .url(PATH_REWARD)
                .params(map)
                .buildOptional(RewardBean.class);
    }
}
