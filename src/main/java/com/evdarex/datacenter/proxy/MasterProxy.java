/*
 * Reads and writes TMaster rows by user id through a singleton whose methods return lazy Singles
 * run on DatabaseHelper's scheduler. Batch writes post MasterChangedEvent with the written list.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TMaster;
import com.evdarex.datacenter.event.MasterChangedEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterProxy extends BaseProxy {
    private static volatile MasterProxy sInstance;

    private MasterProxy() {

    }

    public static MasterProxy getInstance() {
        if (sInstance == null) {
            synchronized (MasterProxy.class) {
                if (sInstance == null) {
                    sInstance = new MasterProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TMaster>> getMasterByUserId(long userId) {
        return Single
                .<Optional<TMaster>>create(emitter -> {
                    TMaster master = DatabaseHelper.getInstance().doDB(database -> database.masterDao().selectByUserId(userId));
                    emitter.onSuccess(Optional.ofNullable(master));
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<List<TMaster>> getByUserIds(List<Long> userIds) {
        return Single
                .<List<TMaster>>create(emitter -> {
                    // An empty id list succeeds with an empty list without querying.
                    if (userIds.isEmpty()) {
                        emitter.onSuccess(new ArrayList<>());
                        return;
                    }
                    List<TMaster> masters = DatabaseHelper.getInstance().doDB(database -> database.masterDao().selectByUserIds(userIds));
                    // Rows are keyed by user id so the result follows the caller's order, with one
                    // entry per requested id, null where no row exists, and the same row repeated
                    // for duplicate ids; for example ids [7, 3, 7] with only user 7 stored give
                    // [row7, null, row7].
                    Map<Long, TMaster> map = new HashMap<>(masters.size());
                    for (TMaster m : masters) {
                        map.put(m.getUserId(), m);
                    }
                    List<TMaster> result = new ArrayList<>();
                    for (Long userId : userIds) {
                        result.add(map.get(userId));
                    }
                    emitter.onSuccess(result);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> addOrUpdateList(List<TMaster> masters) {
        return Single
                .<Boolean>create(emitter -> {
                    // An empty list succeeds with no database call and no event, so listeners
                    // never receive an empty change.
                    if (masters.isEmpty()) {
                        emitter.onSuccess(true);
                        return;
                    }
                    DatabaseHelper.getInstance().doDB(database -> database.masterDao().addOrUpdateList(masters));
                    // The event carries the caller's list as given and is posted from the database
                    // scheduler's thread after the write returns.
                    getEventBus().post(new MasterChangedEvent(masters));
                    emitter.onSuccess(true);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
