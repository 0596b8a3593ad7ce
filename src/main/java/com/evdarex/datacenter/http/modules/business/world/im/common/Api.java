/*
 * Requests one page of world channel messages and maps the reply to WorldMessageBean.
 */
package com.evdarex.datacenter.http.modules.business.world.im.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.im.common.beans.WorldMessageBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_WORLD_MESSAGE = "/api/chat/world_message";

    public static Single<WorldMessageBean> worldMessage(Long lastId, int pageSize)
    {
        HashMap<String, Object> args = new HashMap<>();
        // lastId is sent only when non-null: worldMessage(null, 20) sends {pageSize=20}, while
        // worldMessage(105L, 20) sends {lastId=105, pageSize=20}.
        if (lastId != null)
        {
            args.put("lastId", lastId);
        }
        args.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_WORLD_MESSAGE)
                .params(args)
                .build(WorldMessageBean.class);
    }
}
