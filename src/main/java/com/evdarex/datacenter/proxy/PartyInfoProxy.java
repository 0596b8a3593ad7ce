/*
 * Reads and writes TParty rows through a singleton whose methods return lazy Singles run on
 * DatabaseHelper's scheduler. Batch writes post PartyInfoChangedEvent with the written list from
 * that scheduler's thread.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TParty;
import com.evdarex.datacenter.event.PartyInfoChangedEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PartyInfoProxy extends BaseProxy {
    private static volatile PartyInfoProxy sInstance;

    private PartyInfoProxy() {

    }

    public static PartyInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (PartyInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new PartyInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据厅id获取厅信息
     *
     * @param id 厅id
     * @return Single
     */
    public Single<Optional<TParty>> getById(long id) {
        return Single
                .<Optional<TParty>>create(emitter -> {
                    TParty info = DatabaseHelper.getInstance().doDB(database -> database.partyDao().selectById(id));
                    // Wraps a missing row as an empty Optional, because RxJava does not accept
                    // null in onSuccess.
                    emitter.onSuccess(Optional.ofNullable(info));
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<List<TParty>> getByIds(List<Long> ids) {
        return Single
                .<List<TParty>>create(emitter -> {
                    List<TParty> infos = DatabaseHelper.getInstance().doDB(database -> database.partyDao().selectByIds(ids));
                    // Rows are keyed by id so the result follows the order of ids, with one entry
                    // per id and null where no row exists; ids [4, 2] with only party 2 stored
                    // give [null, row2]. Unlike MasterProxy, an empty list still reaches the DAO.
                    Map<Long, TParty> map = new HashMap<>(infos.size());
                    for (TParty info : infos) {
                        map.put(info.getId(), info);
                    }
                    List<TParty> result = new ArrayList<>();
                    for (long id : ids) {
                        result.add(map.get(id));
                    }
                    emitter.onSuccess(result);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> addOrUpdateList(List<TParty> infos) {
        return Single
                .<Boolean>create(emitter -> {
                    DatabaseHelper.getInstance().doDB(database -> database.partyDao().addOrUpdateList(infos));
                    // The event is posted after the write for any list, including an empty one.
                    getEventBus().post(new PartyInfoChangedEvent(infos));
                    emitter.onSuccess(true);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
