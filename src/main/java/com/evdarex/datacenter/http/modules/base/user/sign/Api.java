/*
 * Covers the sign-in endpoints: info fetches the sign-in state bean, and signIn sends a request
 * with no parameters.
 */
package com.evdarex.datacenter.http.modules.base.user.sign;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;

import io.reactivex.Single;

/**
 * 用户-签到
 */
public class Api {
    private static final String PATH_INFO = "/api/user/sign/info";
    private static final String PATH_SIGN_IN = "/api/user/sign/sign_in";

    /**
     * 信息
     */
    public static Single<InfoBean> info() {
        return HttpBuilder
                .newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }
    /**
     * 签到
     */
    public static Single<Optional<SignInBean>> signIn() {
        // No params call is made, so the request carries no map; the result comes through
        // buildOptional and is wrapped in the project's Optional type.
        return HttpBuilder
                .newInstance()
                .url(PATH_SIGN_IN)
                .buildOptional(SignInBean.class);
    }
}
