/*
 * Exposes one call that requests a user's gift wall. It sends the user ID as the only parameter
 * and types the result as InfoBean through HttpBuilder.
 */
package com.evdarex.datacenter.http.modules.base.user.giftwall;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {

    private static final String PATH_INFO = "/api/user/giftwall/info";

    /**
     * 获取用户礼物墙
     * @param userId 用户ID
     */
    public static Single<InfoBean> info(long userId) {
        // userId is a primitive autoboxed to Long here, so the map value is never null.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

}
