/*
 * Wraps four level-related endpoints as static calls that return RxJava Singles. Each call starts
 * a fresh HttpBuilder, sets a fixed path, attaches a parameter map when there is one, and passes
 * the response class to build. rankList and friendRank take the same single type parameter and
 * differ only in path and result class.
 */
package com.evdarex.datacenter.http.modules.base.user.level;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.FriendRankBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public final class Api {

    private static final String PATH_CONFIGS = "/api/user/level/configs";
    private static final String PATH_INFO = "/api/user/level/info";
    private static final String PATH_RANK_LIST = "/api/user/level/rankList";
    private static final String PATH_FRIEND_RANK = "/api/user/level/friend_rank";

    /**
     * 等级配置
     */
    public static Single<ConfigsBean> configs() {
        // Takes no arguments, so params is never called on the builder.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }

    /**
     * 等级信息
     */
    public static Single<InfoBean> info(Long userId) {
        // Unlike the gift wall call, userId is a boxed Long, so a null argument is stored in the
        // map as a null value rather than rejected here.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    /**
     * 魅力/豪气排行榜
     */
    public static Single<RankListBean> rankList(int type) {
        // type is forwarded unchanged, and no range check is made on this side.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class);
    }

    /**
     * 好友魅力/豪气排行榜
     */
    public static Single<FriendRankBean> friendRank(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_FRIEND_RANK)
                .params(params)
                .build(FriendRankBean.class);
    }

}
