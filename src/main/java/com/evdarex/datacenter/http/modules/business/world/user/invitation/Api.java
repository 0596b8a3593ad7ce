/*
 * Issues the invitation HTTP calls through HttpBuilder: reading invitation info, binding a code,
 * and paging through valid and invalid invited users. The read calls switch to the Android main
 * thread, pass any TUser objects found in the response to UserInfoProxy.addOrUpdateList, and emit
 * the response bean only after that call succeeds. Subscribers therefore receive the bean only
 * after its users have been handed on. bind returns the request's Single directly, with no
 * follow-up step.
 */
package com.evdarex.datacenter.http.modules.business.world.user.invitation;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.BindBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.InvalidBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.ValidBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_INFO = "/api/user/invitation/info";
    private static final String PATH_BIND = "/api/user/invitation/bind";
    private static final String PATH_VALID = "/api/user/invitation/users/valid";
    private static final String PATH_INVALID = "/api/user/invitation/users/invalid";

    /**
     * Only a non-null parent triggers the UserInfoProxy step. The proxy's own result is dropped by
     * map, and an error from it fails the returned Single.
     */
    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getParent() != null) {
                        return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(bean.getParent().getUser()))
                                .map(b -> bean);
                    } else {
                        return Single.just(bean);
                    }
                });
    }

    /**
     * The code is sent as the only parameter. No main-thread switch or proxy call follows, so the
     * bean is emitted on whatever thread HttpBuilder's Single uses.
     */
    public static Single<BindBean> bind(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        return HttpBuilder.newInstance()
                .url(PATH_BIND)
                .params(params)
                .build(BindBean.class);
    }

    public static Single<ValidBean> valid(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // A null lastId leaves the key out entirely, so the request carries only pageSize. For
        // example, valid(null, 20) sends {pageSize=20}, and valid(42L, 20) sends both keys.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_VALID)
                .params(params)
                .build(ValidBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // An empty page skips the proxy call and emits the bean at once. Otherwise
                    // each entry's TUser is unwrapped into a list sized to the page before it is
                    // passed on.
                    if (bean.getUsers().size() > 0) {
                        List<TUser> users = new ArrayList<>(bean.getUsers().size());
                        for (ValidBean.User user : bean.getUsers()) {
                            users.add(user.getUser());
                        }
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(users))
                                .map(ignored -> bean);
                    } else {
                        return Single.just(bean);
                    }
                });
    }

    /**
     * Uses the same paging and proxy flow as valid, differing only in the path and in unwrapping
     * InvalidBean.User entries.
     */
    public static Single<InvalidBean> invalid(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_INVALID)
                .params(params)
                .build(InvalidBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getUsers().size() > 0) {
                        List<TUser> users = new ArrayList<>(bean.getUsers().size());
                        for (InvalidBean.User user : bean.getUsers()) {
                            users.add(user.getUser());
                        }
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(users))
                                .map(ignored -> bean);
                    } else {
                        return Single.just(bean);
                    }
                });
    }
}
