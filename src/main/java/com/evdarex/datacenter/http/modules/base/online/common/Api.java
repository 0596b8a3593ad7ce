/*
 * Builds the online-state request: getState puts the given list of user ids into a new parameter
 * map under userIds and returns a Single typed to StateBean through a fresh HttpBuilder.
 */
package com.evdarex.datacenter.http.modules.base.online.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_STATE = "/api/online/state";
    public static Single<StateBean> getState(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .params(params)
                .build(StateBean.class);
    }
}
