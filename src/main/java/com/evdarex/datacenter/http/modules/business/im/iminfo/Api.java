/*
 * Maps between platform user ids and chat ids through three endpoints: the current user's login
 * info, chat ids for a list of user ids, and user ids for a list of chat ids. Each call builds its
 * own request and shares no state with the others.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.ChatIdsBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.UserIdsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户通讯接口
 */
public final class Api {
    /**
     * 登录信息
     */
    private static final String PATH_LOGIN_INFO = "/api/chat/loginInfo";
    /**
     * 用户对应的通讯id
     */
    private static final String PATH_CHAT_IDS = "/api/chat/chatIds";
    /**
     * 通讯id对应的用户id
     */
    private static final String PATH_USER_IDS = "/api/chat/userIds";

    /**
     * 登录信息
     */
    public static Single<LoginInfoBean> loginInfo() {
        // Sets no params at all; the request is just the path.
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_INFO)
                .build(LoginInfoBean.class);
    }

    /**
     * 用户对应的通讯id
     *
     * @param userIds 平台的用户id数组
     */
    public static Single<ChatIdsBean> chatIds(List<Long> userIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_IDS)
                .params(param)
                .build(ChatIdsBean.class);
    }

    /**
     * 通讯id对应的用户id
     *
     * @param imIds 通讯id数组
     */
    public static Single<UserIdsBean> userIds(List<String> imIds) {
        Map<String, Object> param = new HashMap<>();
        // The chat ids go through CommonUtil.stringArray2JsonString and are sent as that single
        // value, whereas chatIds puts its Long list in the map as is, so the two directions encode
        // their lists differently.
        param.put("imIds", CommonUtil.stringArray2JsonString(imIds));
        return HttpBuilder.newInstance()
                .url(PATH_USER_IDS)
                .params(param)
                .build(UserIdsBean.class);
    }

}
