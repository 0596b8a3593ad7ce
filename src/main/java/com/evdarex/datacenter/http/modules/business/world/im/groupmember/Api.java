/*
 * Fetches the managers of one group: the groupId goes to the managers path as a parameter and the
 * reply is mapped to ManagersBean, which the Single emits directly.
 */
package com.evdarex.datacenter.http.modules.business.world.im.groupmember;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.im.groupmember.beans.ManagersBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_MANAGERS = "/api/chat/group/managers";

    public static Single<ManagersBean> managers(long groupId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_MANAGERS)
                .params(args)
                .build(ManagersBean.class);
    }
}
