/*
 * Wraps five club reward endpoints as static methods that build a request with a fresh HttpBuilder
 * and return a Single. info sends the group id list as a JSON array body and parses the reply into
 * InfoBean. open, close, modifyNum and modifySendTime send a parameter map and use buildOptional
 * with an empty bean type. No state is shared between calls.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubreward;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.CloseBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.ModifyNumBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.ModifySendTimeBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.OpenBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api
{

    private static final String PATH_INFO = "/api/chat/club/reward/info";
    private static final String PATH_OPEN = "/api/chat/club/reward/open";
    private static final String PATH_CLOSE = "/api/chat/club/reward/close";
    private static final String PATH_MODIFY_NUM = "/api/chat/club/reward/modify/num";
    private static final String PATH_MODIFY_SEND_TIME = "/api/chat/club/reward/modify/send_time";

    /**
     * 聊天室信息
     * @param groupIds 群id列表
     * @return Single
     */
    public static Single<InfoBean> info(List<Long> groupIds)
    {
        // Gson turns the list into a bare JSON array, so ids 12 and 34 are sent as [12,34].
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new Gson().toJson(groupIds))
                .build(InfoBean.class);
    }

    /**
     * 开启聊天室活动
     * @param groupId 群组ID
     * @return Single
     */
    public static Single<Optional<OpenBean>> open(long groupId)
    {
        // Only groupId is sent; open and close differ only in their endpoint path and result type.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN)
                .params(params)
                .buildOptional(OpenBean.class);
    }

    /**
     * 关闭聊天室活动
     * @param groupId 群组ID
     * @return Single
     */
    public static Single<Optional<CloseBean>> close(long groupId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_CLOSE)
                .params(params)
                .buildOptional(CloseBean.class);
    }

    /**
     * 修改发礼物数量
     * @param groupId 群组ID
     * @param num 礼物数量
     * @return Single
     */
    public static Single<Optional<ModifyNumBean>> modifyNum(long groupId, int num)
    {
        // num is passed through unchecked, so zero or a negative value reaches the server as
        // given.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_NUM)
                .params(params)
                .buildOptional(ModifyNumBean.class);
    }

    /**
     * 修改发礼物时间
     * @param groupId 群组ID
     * @param sendTime 发礼物时间
     * @return Single
     */
    public static Single<Optional<ModifySendTimeBean>> modifySendTime(long groupId, String sendTime)
    {
        // sendTime is sent as the caller's string, with no parsing or format check here.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("sendTime", sendTime);
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_SEND_TIME)
                .params(params)
                .buildOptional(ModifySendTimeBean.class);
    }
}
