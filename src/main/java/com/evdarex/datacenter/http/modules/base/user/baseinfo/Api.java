/*
 * Wraps four user-info endpoints as RxJava Singles, each built by filling a parameter map and
 * passing it to a fresh HttpBuilder. The search call only returns the server bean. The other three
 * also copy the server result into the local user store through UserInfoProxy before emitting.
 * Failures in that local step are turned into success, so callers always get the server bean once
 * the request itself succeeds. The two remark calls first read the cached user and switch to the
 * Android main thread before each step.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.DeleteRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SearchUsersBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SetRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api
{
    private static final String PATH_DELETE_REMARK = "/api/user/info/deleteRemark";
    private static final String PATH_SEARCH_USERS = "/api/user/info/searchUsers";
    private static final String PATH_USER_INFO = "/api/user/info/userInfo";
    private static final String PATH_SET_REMARK = "/api/user/info/setRemark";

    public static Single<SearchUsersBean> searchUsers(String keyWord)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("keyWord", keyWord);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH_USERS)
                .params(params)
                .build(SearchUsersBean.class);
    }

    /**
     * Only entries whose code is CODE_SUCCESS are converted with toUser and saved. For example, if
     * three ids are requested and one comes back with another code, two users are stored. The
     * emitted bean is still the untouched server object, so it includes the skipped entry.
     */
    public static Single<UsersInfoBean> userInfo(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UsersInfoBean.class)
                .flatMap(bean ->
                {
                    List<TUser> users = new ArrayList<>();
                    for (UsersInfoBean.UserInfoBean userInfoBean : bean.getUsers())
                    {
                        if (userInfoBean.getCode() == UsersInfoBean.UserInfoBean.CODE_SUCCESS)
                        {
                            users.add(userInfoBean.toUser());
                        }
                    }
                    // When no entry succeeded, the store is not called and the bean is emitted
                    // directly.
                    if (users.isEmpty())
                    {
                        return Single.just(bean);
                    }
                    // Because of onErrorReturn(e -> true), a failed store write cannot fail the
                    // request. The map step then swaps the store's result back for the server
                    // bean.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .onErrorReturn(e -> true)
                            .map(b -> bean);
                });
    }

    /**
     * The local update runs whenever the request Single succeeds, even when the Optional is empty.
     * A request error never reaches the flatMap, so the cache is left untouched. The Optional from
     * the server is passed through unchanged.
     */
    public static Single<Optional<SetRemarkBean>> setRemark(long userId, String remark)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("remark", remark);
        return HttpBuilder.newInstance()
                .url(PATH_SET_REMARK)
                .params(params)
                .buildOptional(SetRemarkBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional ->
                        UserInfoProxy.getInstance()
                                .getByUserId(userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorReturn(e -> Optional.empty())
                                .flatMap(optional2 ->
                                {
                                    // A user who is not in the local store needs no update, so the
                                    // server result is returned as it is.
                                    if (!optional2.isPresent())
                                    {
                                        return Single.just(optional);
                                    }
                                    TUser user = optional2.get();
                                    // This changes the cached TUser object itself before it is
                                    // written back as a one-element list.
                                    user.setRemark(remark);
                                    return UserInfoProxy.getInstance()
                                            .addOrUpdateList(Collections.singletonList(user))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .onErrorReturn(e -> true)
                                            .map(b -> optional);
                                })
                );
    }

    /**
     * Follows the same sequence as setRemark but clears the remark locally. It only differs in the
     * path, the parameters and the value written.
     */
    public static Single<Optional<DeleteRemarkBean>> deleteRemark(long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_REMARK)
                .params(params)
                .buildOptional(DeleteRemarkBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional ->
                        UserInfoProxy.getInstance()
                                .getByUserId(userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorReturn(e -> Optional.empty())
                                .flatMap(optional2 ->
                                {
                                    if (!optional2.isPresent())
                                    {
                                        return Single.just(optional);
                                    }
                                    TUser user = optional2.get();
                                    // Null is written, so the remark is cleared in the local store
                                    // rather than set to an empty string.
                                    user.setRemark(null);
                                    return UserInfoProxy.getInstance()
                                            .addOrUpdateList(Collections.singletonList(user))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .onErrorReturn(e -> true)
                                            .map(b -> optional);
                                })
                );
    }
}
