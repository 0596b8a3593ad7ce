/*
 * Requests the user-info path and emits a UserInfoBean directly. Unlike the invitation and master
 * calls, it has no main-thread switch and no proxy update.
 */
package com.evdarex.datacenter.http.modules.business.world.user.mine;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.mine.beans.UserInfoBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_USER_INFO = "/api/user/mine/userInfo";

    public static Single<UserInfoBean> userInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .build(UserInfoBean.class);
    }
}
