/*
 * Issues the master HTTP calls and mirrors each result into MasterProxy and, where users arrive,
 * into UserInfoProxy. Every call switches to the Android main thread, runs the proxy writes in
 * flatMap, discards their results and re-emits the response, so a failing write fails the whole
 * Single. info, buy and stop each write one TMaster built from two user ids, with null as the
 * second when there is no master. infos writes one TMaster per requested id, and artist only
 * forwards users.
 */
package com.evdarex.datacenter.http.modules.business.world.user.master;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TMaster;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.ArtistBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.BuyBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.StopBean;
import com.evdarex.datacenter.proxy.MasterProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_INFO = "/api/user/master/info";
    private static final String PATH_BUY = "/api/user/master/buy";
    private static final String PATH_STOP = "/api/user/master/stop";
    private static final String PATH_ARTIST = "/api/user/master/artist";
    private static final String PATH_INFOS = "/api/user/master/infos";

    public static Single<InfoBean> info(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // With no master in the response, the user is still written, as
                    // TMaster(userId, null), and no user info is forwarded.
                    if (bean.getMaster() == null) {
                        return MasterProxy.getInstance().addOrUpdateList(Collections.singletonList(new TMaster(userId, null)))
                                .map(b -> bean);
                    } else {
                        // zip waits for both writes to succeed; its combiner just returns true,
                        // which map then swaps for the response bean.
                        return Single.zip(
                                MasterProxy.getInstance().addOrUpdateList(Collections.singletonList(new TMaster(userId, bean.getMaster().getUserId()))),
                                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(bean.getMaster())),
                                (b1, b2) -> true
                        ).map(b -> bean);
                    }
                });
    }

    /**
     * The TMaster write runs whether the Optional is empty or present, recording the local self
     * user's id as the master of userId.
     */
    public static Single<Optional<BuyBean>> buy(long userId, long price) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("price", price);

        return HttpBuilder.newInstance()
                .url(PATH_BUY)
                .params(params)
                .buildOptional(BuyBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> MasterProxy.getInstance().addOrUpdateList(Collections.singletonList(
                        new TMaster(userId, SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId())
                )).map(b -> optional));
    }

    /**
     * After the request, the entry written is for the local self user, TMaster(selfId, null), not
     * for the userId parameter, which is only sent to the server.
     */
    public static Single<Optional<StopBean>> stop(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_STOP)
                .params(params)
                .buildOptional(StopBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> MasterProxy.getInstance().addOrUpdateList(Collections.singletonList(
                        new TMaster(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId(), null)
                )).map(b -> optional));
    }

    /**
     * Every user in the response array is forwarded in one list, and subscribers receive the bean
     * itself.
     */
    public static Single<ArtistBean> artist() {
        return HttpBuilder.newInstance()
                .url(PATH_ARTIST)
                .build(ArtistBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> UserInfoProxy.getInstance().addOrUpdateList(Arrays.asList(bean.getUsers()))
                        .map(b -> bean));
    }

    /**
     * Gson serialises userIds as a JSON array body, for example [5, 9].
     */
    public static Single<InfosBean> infos(List<Long> userIds) {
        return HttpBuilder.newInstance()
                .url(PATH_INFOS)
                .jsonParams(new Gson().toJson(userIds))
                .build(InfosBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // An empty users list returns early, so no TMaster entries are written, not
                    // even the null-master ones for the requested ids.
                    if (bean.getUsers().size() == 0) {
                        return Single.just(bean);
                    } else {
                        final Map<Long, TMaster> userIdMasterMap = new HashMap<>(bean.getUsers().size());
                        // Keyed by the master's id, so a master shared by several users is
                        // forwarded only once.
                        final Map<Long, TUser> userIdUserMap = new HashMap<>();

                        for (InfosBean.UserBean userBean : bean.getUsers()) {
                            userIdUserMap.put(userBean.getMaster().getUserId(), userBean.getMaster());

                            userIdMasterMap.put(userBean.getUserId(), new TMaster(userBean.getUserId(), userBean.getMaster().getUserId()));
                        }

                        // requested users without a master get an empty entry
                        List<TMaster> masters = new ArrayList<>(userIds.size());
                        // Walks the requested ids, not the response, so the written list follows
                        // request order, and a repeated id yields a repeated entry. For example,
                        // request [1, 2, 3] with response 1→7 and 3→7 gives TMaster(1,7),
                        // TMaster(2,null), TMaster(3,7), and one TUser for 7 is forwarded.
                        for (Long id : userIds) {
                            TMaster master = userIdMasterMap.get(id);
                            if (master == null) {
                                masters.add(new TMaster(id, null));
                            } else {
                                masters.add(master);
                            }
                        }

                        // Both writes must succeed before the bean is emitted; if either fails,
                        // the Single fails.
                        return Single.zip(
                                MasterProxy.getInstance().addOrUpdateList(masters),
                                UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userIdUserMap.values())),
                                (b1, b2) -> true
                        ).map(b -> bean);
                    }
                });
    }
}
