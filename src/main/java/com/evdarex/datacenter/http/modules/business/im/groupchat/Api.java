/*
 * Wraps three group chat endpoints as HttpBuilder Singles: recalling messages and two permission
 * checks. Recall uses buildOptional and so yields an Optional that may be empty, while the two
 * checks yield their beans directly. None of these replies is written to a local cache.
 */
package com.evdarex.datacenter.http.modules.business.im.groupchat;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.CanRevokeBean;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.CanTalkBean;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.RecallBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api
{
    private static final String PATH_CAN_REVOKE = "/api/chat/group/canRevoke";
    private static final String PATH_CAN_TALK = "/api/chat/group/canTalk";
    private static final String PATH_RECALL = "/api/chat/group/recall";

    /**
     * Sends the group id together with the ids of the messages to recall; the list is placed in
     * the params map as is.
     */
    public static Single<Optional<RecallBean>> recall(long groupId,
                                                      List<String> msgIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgIds", msgIds);
        return HttpBuilder.newInstance()
                .url(PATH_RECALL)
                .params(params)
                .buildOptional(RecallBean.class);
    }

    /**
     * Takes a boxed Long, so a null id is put into the params map as a null value rather than
     * rejected here.
     */
    public static Single<CanRevokeBean> canRevoke(Long groupId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_CAN_REVOKE)
                .params(params)
                .build(CanRevokeBean.class);
    }

    /**
     * Same request shape and null handling as canRevoke, on the talk-permission path.
     */
    public static Single<CanTalkBean> canTalk(Long groupId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_CAN_TALK)
                .params(params)
                .build(CanTalkBean.class);
    }
}
