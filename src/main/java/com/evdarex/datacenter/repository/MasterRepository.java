/*
 * Keeps the mapping from users to their master UIDs, stored as TMaster pairs, and resolves those
 * UIDs to user records. On creation it listens for IM custom messages, writes relationship changes
 * into MasterProxy, and relays MasterProxy's MasterChangedEvent onto its own event bus. Lookups
 * come in three forms: local cache, server, or local with a server fallback for misses. Each form
 * first maps user IDs to master IDs position by position. It then fetches the master users from
 * UserRepository in the matching form and puts them back at the original positions, leaving null
 * where no master or no user was found.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.db.entity.TMaster;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MasterChangedEvent;
import com.evdarex.datacenter.http.modules.business.world.user.master.Api;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfosBean;
import com.evdarex.datacenter.notify.im.IMMasterBecomeMasterWorldNotify;
import com.evdarex.datacenter.proxy.MasterProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MasterRepository extends BaseRepository {
    private static final String TAG = MasterRepository.class.getSimpleName();
    private static volatile MasterRepository sInstance;

    private MasterRepository() {
        // The listener and the event-bus registration below run once, when the singleton is first
        // created, and nothing in this class removes them.
        IImSDK imSdk = DataCenter.getInstance().getIMSDK();
        imSdk.addListener(new IImSDK.IMSDKEventListenerAdapter() {
            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);
                String customType = imSdk.resolveMessageCustomType(msg);
                // Messages without a custom type, or that arrive before local self info exists,
                // are ignored.
                if (customType == null) {
                    return;
                }
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                if (selfInfo == null) {
                    return;
                }
                // Each handled type writes a single TMaster (user ID, master UID) through
                // MasterProxy. The subscription is fire-and-forget and failures are only logged;
                // other custom types are ignored.
                switch (customType) {
                    case "002000001001":
                        // isSelf separates messages this user sent from ones received. The
                        // message's IM user ID is converted to a server ID and ends up as either
                        // the user or the master of the pair.
                        if (msg.isSelf()) {
                            //自己是对方的经纪人
                            MasterProxy.getInstance().addOrUpdateList(
                                    Collections.singletonList(new TMaster(IDConverterUtil.getServerIdByIMId(msg.getUserID()),
                                            selfInfo.getUserId()))
                            )
                                    .subscribe(Functions.emptyConsumer(),
                                            throwable -> Log.e(TAG, "addOrUpdate master exception", throwable));
                        } else {
                            //对方是自己的经纪人
                            MasterProxy.getInstance().addOrUpdateList(
                                    Collections.singletonList(new TMaster(selfInfo.getUserId(),
                                            IDConverterUtil.getServerIdByIMId(msg.getUserID())))
                            )
                                    .subscribe(Functions.emptyConsumer(),
                                            throwable -> Log.e(TAG, "addOrUpdate master exception", throwable));
                        }
                        break;
                    case "002000001002":
                        // Uses the same sender split as the case above, but stores a null master
                        // UID, which clears the relationship instead of setting it.
                        if (msg.isSelf()) {
                            //清除对方的经纪人
                            MasterProxy.getInstance().addOrUpdateList(
                                    Collections.singletonList(new TMaster(IDConverterUtil.getServerIdByIMId(msg.getUserID()),
                                            null))
                            )
                                    .subscribe(Functions.emptyConsumer(),
                                            throwable -> Log.e(TAG, "addOrUpdate master exception", throwable));
                        } else {
                            //清除自己的经纪人
                            MasterProxy.getInstance().addOrUpdateList(
                                    Collections.singletonList(new TMaster(selfInfo.getUserId(),
                                            null))
                            )
                                    .subscribe(Functions.emptyConsumer(),
                                            throwable -> Log.e(TAG, "addOrUpdate master exception", throwable));
                        }
                        break;
                    case "002000001004":
                        //解析自定义消息
                        String json = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
                        // The custom element's bytes are decoded as UTF-8 JSON. Here the pair
                        // comes from the payload's artist and master users rather than from the
                        // sender, so isSelf is not consulted.
                        IMMasterBecomeMasterWorldNotify notify = new Gson().fromJson(json, IMMasterBecomeMasterWorldNotify.class);
                        //保存经纪人关系
                        MasterProxy.getInstance().addOrUpdateList(
                                Collections.singletonList(new TMaster(notify.getData().getArtist().getUserId(),
                                        notify.getData().getMaster().getUserId())))
                                .subscribe(Functions.emptyConsumer(),
                                        throwable -> Log.e(TAG, "addOrUpdate master exception", throwable));
                        break;
                }
            }


        });
        // Registering on MasterProxy's bus routes its MasterChangedEvent to onMasterChanged.
        MasterProxy.getInstance().getEventBus().register(this);
    }

    public static MasterRepository getInstance() {
        if (sInstance == null) {
            synchronized (MasterRepository.class) {
                if (sInstance == null) {
                    sInstance = new MasterRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Local-only lookup that returns one slot per requested user ID, in the same order. Example:
     * user IDs [10,20,30] with master IDs [5,null,7] query users [5,7] for indices [0,2]; if both
     * are found, the result is [user5,null,user7].
     */
    public Single<List<TUser>> getMasterInfosNullableFromLocal(List<Long> userIds) {
        // observeOn moves the rest of the chain, including the flatMap below, onto the Android
        // main thread.
        return getMasterIdsNullableFromLocal(userIds)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(masterIds -> {
                    // Pre-filled with nulls so that results.set can place each master at its
                    // original position.
                    List<TUser> results = new ArrayList<>(userIds.size());
                    for (int i = 0; i < userIds.size(); ++i) {
                        results.add(null);
                    }
                    // For each master ID queried, mappedIndices records which requested user it
                    // belongs to; the two lists always grow together.
                    List<Long> mappedUserIds = new LinkedList<>();
                    List<Integer> mappedIndices = new LinkedList<>();
                    for (int i = 0; i < masterIds.size(); ++i) {
                        Long masterId = masterIds.get(i);
                        if (masterId != null) {
                            mappedUserIds.add(masterId);
                            mappedIndices.add(i);
                        }
                    }
                    // When no user has a master, the user lookup is skipped and the all-null list
                    // is emitted.
                    if (mappedUserIds.size() == 0) {
                        return Single.just(results);
                    }
                    return UserRepository.getInstance().getUserInfosNullableFromLocal(mappedUserIds).map(masterUsers -> {
                        // Relies on the user lookup answering in the order of mappedUserIds, so
                        // that index i maps back through mappedIndices.
                        for (int i = 0; i < masterUsers.size(); ++i) {
                            TUser masterUser = masterUsers.get(i);
                            if (masterUser != null) {
                                results.set(mappedIndices.get(i), masterUser);
                            }
                        }
                        return results;
                    });
                });
    }

    /**
     * Builds the result the same way as the local variant, but both the master IDs and the master
     * users come from the server.
     */
    public Single<List<TUser>> getMasterInfosNullableFromServer(List<Long> userIds) {
        return getMasterIdsNullableFromServer(userIds)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(masterIds -> {
                    List<TUser> results = new ArrayList<>(userIds.size());
                    for (int i = 0; i < userIds.size(); ++i) {
                        results.add(null);
                    }
                    List<Long> mappedUserIds = new LinkedList<>();
                    List<Integer> mappedIndices = new LinkedList<>();
                    for (int i = 0; i < masterIds.size(); ++i) {
                        Long masterId = masterIds.get(i);
                        if (masterId != null) {
                            mappedUserIds.add(masterId);
                            mappedIndices.add(i);
                        }
                    }
                    if (mappedUserIds.size() == 0) {
                        return Single.just(results);
                    }
                    return UserRepository.getInstance().getUserInfosNullableFromServer(mappedUserIds).map(masterUsers -> {
                        for (int i = 0; i < masterUsers.size(); ++i) {
                            TUser masterUser = masterUsers.get(i);
                            if (masterUser != null) {
                                results.set(mappedIndices.get(i), masterUser);
                            }
                        }
                        return results;
                    });
                });
    }

    /**
     * Builds the result the same way again, with master IDs from the cache-then-server lookup and
     * users fetched preferring local records.
     */
    public Single<List<TUser>> getMasterInfosNullablePreferLocal(List<Long> userIds) {
        return getMasterIdsNullablePreferLocal(userIds)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(masterIds -> {
                    List<TUser> results = new ArrayList<>(userIds.size());
                    for (int i = 0; i < userIds.size(); ++i) {
                        results.add(null);
                    }
                    List<Long> mappedUserIds = new LinkedList<>();
                    List<Integer> mappedIndices = new LinkedList<>();
                    for (int i = 0; i < masterIds.size(); ++i) {
                        Long masterId = masterIds.get(i);
                        if (masterId != null) {
                            mappedUserIds.add(masterId);
                            mappedIndices.add(i);
                        }
                    }
                    if (mappedUserIds.size() == 0) {
                        return Single.just(results);
                    }
                    return UserRepository.getInstance().getUserInfosNullablePreferLocal(mappedUserIds).map(masterUsers -> {
                        for (int i = 0; i < masterUsers.size(); ++i) {
                            TUser masterUser = masterUsers.get(i);
                            if (masterUser != null) {
                                results.set(mappedIndices.get(i), masterUser);
                            }
                        }
                        return results;
                    });
                });
    }

    /**
     * Converts cached TMaster rows to master UIDs and keeps null for users without a row. The
     * result lines up with userIds only if getByUserIds returns one entry per requested ID, in
     * order.
     */
    private Single<List<Long>> getMasterIdsNullableFromLocal(List<Long> userIds) {
        return MasterProxy.getInstance().getByUserIds(userIds).map(masters -> {
            List<Long> masterIds = new ArrayList<>(userIds.size());
            for (TMaster master : masters) {
                if (master == null) {
                    masterIds.add(null);
                } else {
                    masterIds.add(master.getMasterUid());
                }
            }
            return masterIds;
        });
    }

    private Single<List<Long>> getMasterIdsNullableFromServer(List<Long> userIds) {
        // The server answer may come in any order or leave users out. It is therefore indexed by
        // user ID first and then read back in the order of userIds, which gives null for users the
        // server did not return.
        return Api.infos(userIds).map(submit -> {
            Map<Long, TMaster> masterMap = new HashMap<>(submit.getUsers().size());
            for (InfosBean.UserBean userBean : submit.getUsers()) {
                TMaster master = new TMaster(userBean.getUserId(), userBean.getMaster().getUserId());
                // If a user ID repeats in the response, the last entry wins.
                masterMap.put(userBean.getUserId(), master);
            }
            List<Long> masterIds = new ArrayList<>(userIds.size());
            for (Long userId : userIds) {
                TMaster master = masterMap.get(userId);
                if (master == null) {
                    masterIds.add(null);
                } else {
                    masterIds.add(master.getMasterUid());
                }
            }
            return masterIds;
        });
    }

    /**
     * Takes master IDs from the cache, sends only the users without a cached row to the server,
     * and merges the answers back by position. Example: the cache gives [5,null,null] for users
     * [10,20,30], so users [20,30] go to the server, and an answer of [null,9] makes the result
     * [5,null,9].
     */
    private Single<List<Long>> getMasterIdsNullablePreferLocal(List<Long> userIds) {
        return MasterProxy.getInstance()
                .getByUserIds(userIds)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(masters -> {
                    List<Long> masterIds = new ArrayList<>(userIds.size());
                    List<Long> mappedUserIds = new ArrayList<>();
                    List<Integer> mappedUserIndices = new ArrayList<>();
                    for (int i = 0; i < userIds.size(); ++i) {
                        // Indexing masters by i requires getByUserIds to return one entry per
                        // requested ID, in the same order.
                        TMaster master = masters.get(i);
                        if (master == null) {
                            masterIds.add(null);
                            mappedUserIds.add(userIds.get(i));
                            mappedUserIndices.add(i);
                        } else {
                            masterIds.add(master.getMasterUid());
                        }
                    }
                    if (mappedUserIds.size() == 0) {
                        return Single.just(masterIds);
                    }
                    return getMasterIdsNullableFromServer(mappedUserIds).map(masterIdsOfMappedUser -> {
                        for (int i = 0; i < masterIdsOfMappedUser.size(); ++i) {
                            Long masterId = masterIdsOfMappedUser.get(i);
                            // A null from the server leaves the slot null. A cached row whose
                            // master UID is null was not sent to the server, so it stays null.
                            if (masterId != null) {
                                masterIds.set(mappedUserIndices.get(i), masterId);
                            }
                        }
                        return masterIds;
                    });
                });
    }

    /**
     * Re-posts the proxy's event unchanged on this repository's own bus, so subscribers of
     * MasterRepository see cache changes.
     */
    @Subscribe
    public void onMasterChanged(MasterChangedEvent masterChangedEvent) {
        getEventBus().post(masterChangedEvent);
    }
}
