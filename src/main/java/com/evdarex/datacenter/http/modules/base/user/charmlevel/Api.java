/*
 * Builds three charm-level requests as Singles through HttpBuilder. The config request sends no
 * parameters. The info request sends a user id and the rank request sends a type number, each in a
 * fresh parameter map.
 */
package com.evdarex.datacenter.http.modules.base.user.charmlevel;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.RankListBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public final class Api
{
    private static final String PATH_CONFIGS = "/api/user/charm/configs";
    private static final String PATH_INFO = "/api/user/charm/info";
    private static final String PATH_RANK_LIST = "/api/user/charm/rankList";

    public static Single<ConfigsBean> configs()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }

    /**
     * userId is a boxed Long, so a null is placed in the map as it is. HashMap accepts null
     * values.
     */
    public static Single<InfoBean> info(Long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    /**
     * type is sent as the raw int; no constants for its values are defined in this class.
     */
    public static Single<RankListBean> rankList(int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class);
    }
}
