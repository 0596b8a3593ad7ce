/*
 * Calls the voice-room manager endpoints: list, add, remove and search. list and search chain a
 * flatMap that first passes the TUser records in the reply to UserInfoProxy.addOrUpdateList and
 * only then emits the original bean. add and remove return an Optional of their bean and touch no
 * user store. No state is kept between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_MANAGER_LIST = "/api/voiceroom/manager/list";
    private static final String PATH_MANAGER_ADD = "/api/voiceroom/manager/add";
    private static final String PATH_MANAGER_REMOVE = "/api/voiceroom/manager/remove";
    private static final String PATH_MANAGER_SEARCH = "/api/voiceroom/manager/search";

    /**
     * lastId is optional: when it is null the key is left out, so the request carries only roomId
     * and pageSize.
     */
    public static Single<ManagerListBean> managerList(long roomId, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_LIST)
                .params(params)
                .build(ManagerListBean.class)
                .flatMap(managerListBean -> {
                    // An empty page skips the proxy call and emits the bean at once, avoiding an
                    // update with an empty list.
                    if (managerListBean.getManagers().length == 0)
                        return Single.just(managerListBean);
                    // cache the returned users before handing the bean on
                    List<TUser> userInfoList = new ArrayList<>(managerListBean.getManagers().length);
                    for (ManagerListBean.ManagerBean managerBean : managerListBean.getManagers()) {
                        userInfoList.add(managerBean.getUser());
                    }
                    // The proxy's result is discarded and replaced by the list bean, so
                    // subscribers get the bean only after the update succeeds; if the update
                    // errors, the whole Single errors instead.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(userInfoList)
                            .map(result -> managerListBean);
                });
    }

    /**
     * Sends roomId and userId; managerRemove mirrors this against the remove path.
     */
    public static Single<Optional<ManagerAddBean>> managerAdd(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_ADD)
                .params(params)
                .buildOptional(ManagerAddBean.class);
    }

    public static Single<Optional<ManagerRemoveBean>> managerRemove(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_REMOVE)
                .params(params)
                .buildOptional(ManagerRemoveBean.class);
    }

    /**
     * keyword goes into the map as given, and HashMap accepts a null value here.
     */
    public static Single<ManagerSearchBean> managerSearch(long roomId, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("keyword", keyword);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_SEARCH)
                .params(params)
                .build(ManagerSearchBean.class)
                .flatMap(managerSearchBean -> {
                    // A reply with no user skips the proxy; otherwise the single user is wrapped
                    // in a one-element immutable list so the same list method can be used.
                    if (managerSearchBean.getUser() == null)
                        return Single.just(managerSearchBean);
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(managerSearchBean.getUser()))
                            .map(result -> managerSearchBean);
                });
    }
}
