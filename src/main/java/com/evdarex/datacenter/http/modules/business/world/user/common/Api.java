/*
 * Builds the two ranking requests through HttpBuilder. Each sends a page number and a page size as
 * form parameters to its own path and parses the reply into its own bean class. Both methods have
 * the same shape and differ only in path and result class.
 */
package com.evdarex.datacenter.http.modules.business.world.user.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.ActiveRankBean;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.PopularRankBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
    private static final String PATH_POPULAR_RANK = "/api/user/popular/rank";
    private static final String PATH_ACTIVE_RANK = "/api/user/active/rank";

    public static Single<PopularRankBean> popularRank(int pageNo, int pageSize) {
        final HashMap<String, Object> params = new HashMap<>();
        // Values are stored as strings, so pageNo 2 is sent as "2" rather than as a number.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return HttpBuilder.newInstance()
                .url(PATH_POPULAR_RANK)
                .params(params)
                .build(PopularRankBean.class);
    }

    public static Single<ActiveRankBean> activeRank(int pageNo, int pageSize) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return HttpBuilder.newInstance()
                .url(PATH_ACTIVE_RANK)
                .params(params)
                .build(ActiveRankBean.class);
    }
}
