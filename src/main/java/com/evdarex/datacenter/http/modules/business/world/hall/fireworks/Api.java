/*
 * Wraps four hall fireworks endpoints as RxJava Singles built through HttpBuilder. setOff and
 * receive send a single numeric parameter and emit the parsed result directly. receiveInfo and
 * waitInfo also switch to the Android main thread and write the users found in the response into
 * the UserInfoProxy cache. They then re-emit the same bean, so subscribers get the response only
 * after the cache call has emitted, and a cache error fails the whole call.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.fireworks;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.ReceiveBean;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.ReceiveInfoBean;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.SetOffBean;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.WaitInfoBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_FIREWORKS_SET_OFF = "/api/hall/fireworks/set_off";
    private static final String PATH_FIREWORKS_RECEIVE = "/api/hall/fireworks/receive";
    private static final String PATH_FIREWORKS_RECEIVE_INFO = "/api/hall/fireworks/receive_info";
    private static final String PATH_FIREWORKS_WAIT_INFO = "/api/hall/fireworks/wait_info";

    /**
     * Sends num as the only parameter and gets the result wrapped in Optional through
     * buildOptional instead of a bare bean; SetOffBean declares no fields.
     */
    public static Single<Optional<SetOffBean>> setOff(long num) {
        Map<String, Object> map = new HashMap<>();
        map.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_FIREWORKS_SET_OFF)
                .params(map)
                .buildOptional(SetOffBean.class);
    }

    public static Single<ReceiveBean> receive(long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_FIREWORKS_RECEIVE)
                .params(map)
                .build(ReceiveBean.class);
    }

    /**
     * observeOn comes before flatMap, so building the user map and calling addOrUpdateList both
     * happen on the Android main thread.
     */
    public static Single<ReceiveInfoBean> receiveInfo(long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_FIREWORKS_RECEIVE_INFO)
                .params(map)
                .build(ReceiveInfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // de-duplicate users by id before caching them
                    Map userMap = new HashMap<>();
                    // The sender is put first and each receiver after it, so a receiver with the
                    // sender's id replaces the sender's object. For example, sender 7 with
                    // receivers 7 and 9 caches two users, and user 7 is taken from the receiver
                    // list.
                    userMap.put(bean.getUser().getUserId(), bean.getUser());
                    for (ReceiveInfoBean.Receiver receiver : bean.getReceivers()) {
                        userMap.put(receiver.getUser().getUserId(), receiver.getUser());
                    }
                    // Mapping the cache result back to bean makes the Single emit the response
                    // itself instead of the cache call's value.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(b -> bean);
                });
    }

    public static Single<WaitInfoBean> waitInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_FIREWORKS_WAIT_INFO)
                .build(WaitInfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    WaitInfoBean.Info info = bean.getInfo();
                    // With no info there is no user to cache, so the bean is emitted unchanged
                    // without calling UserInfoProxy.
                    if (info != null) {
                        return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(info.getUser()))
                                .map(b -> bean);
                    } else {
                        return Single.just(bean);
                    }
                });
    }
}
