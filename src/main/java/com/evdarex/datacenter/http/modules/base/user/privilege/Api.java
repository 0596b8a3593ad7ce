/*
 * Queries privilege data: configs() fetches the level and VIP privilege tables with no parameters,
 * and state() sends a list of privilege codes to learn their state. Both go through a fresh
 * HttpBuilder and share no state.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.StateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private static final String PATH_STATE = "/api/user/privilege/state";
    private static final String PATH_CONFIGS = "/api/user/privilege/configs";

    public static Single<ConfigsBean> configs() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }

    public static Single<StateBean> state(List<Integer> privileges) {
        Map<String, Object> params = new HashMap<>();
        // The whole List is stored as one parameter value, not one entry per code.
        params.put("privileges", privileges);
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .params(params)
                .build(StateBean.class);
    }

}
