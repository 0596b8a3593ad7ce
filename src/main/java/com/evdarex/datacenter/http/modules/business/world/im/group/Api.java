/*
 * Fetches the groups tied to one user by sending that userId to the own path and mapping the reply
 * to OwnBean.
 */
package com.evdarex.datacenter.http.modules.business.world.im.group;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.im.group.beans.OwnBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_OWN = "/api/chat/group/own";

    /**
     * No Optional wrapping, so the Single emits OwnBean itself.
     */
    public static Single<OwnBean> own(long userId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_OWN)
                .params(args)
                .build(OwnBean.class);
    }
}
