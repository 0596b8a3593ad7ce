/*
 * Asks the server for one user's VIP state and, when the reply holds a bean, copies its VIP level
 * into that user's locally cached record before passing the reply on. Control runs through two
 * nested flatMaps: first a cache lookup by user id, then a one-element list save. Errors in either
 * cache step become empty or true, so they never replace the server's Optional; only a failed
 * request reaches the caller as an error.
 */
package com.evdarex.datacenter.http.modules.base.user.vip;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Api
{
    private static final String PATH_INFO = "/api/user/vip/info";

    public static Single<Optional<InfoBean>> info(long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .buildOptional(InfoBean.class)
                .flatMap(optional ->
                {
                    // An empty reply skips the cache, so nothing is looked up or written.
                    if (!optional.isPresent())
                        return Single.just(optional);
                    return UserInfoProxy.getInstance()
                            .getByUserId(userId)
                            .onErrorReturn(throwable -> Optional.empty())
                            .flatMap(optional1 ->
                            {
                                // A user missing from the cache is not created here; only an
                                // existing record gets the new level.
                                if (!optional1.isPresent())
                                    return Single.just(optional);
                                TUser user = optional1.get();
                                user.setVip(optional.get().getVip());
                                return UserInfoProxy.getInstance()
                                        .addOrUpdateList(Collections.singletonList(user))
                                        .onErrorReturn(throwable -> true)
                                        .map(ok -> optional);
                            });
                });
    }
}
