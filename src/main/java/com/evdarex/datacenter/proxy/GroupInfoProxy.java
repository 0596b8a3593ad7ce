/*
 * Reads and writes IM group rows in the local database through a lazily created singleton, looking
 * them up either by numeric group id or by IM id. Every method returns an RxJava Single that does
 * its database work on the DatabaseHelper scheduler when subscribed. Writes announce the changed
 * groups with a GroupInfoChangedEvent.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM群信息代理
 */
public final class GroupInfoProxy extends BaseProxy {
    private static volatile GroupInfoProxy sInstance;

    private GroupInfoProxy() {
    }

    public static GroupInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * An absent group comes back as an empty Optional, since a Single cannot emit null.
     */
    public Single<Optional<TIMGroup>> getByGroupId(long groupId) {
        return Single.create((SingleOnSubscribe<Optional<TIMGroup>>) emitter -> {
            emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> {
                return db.imGroupDao().selectByGroupId(groupId);
            })));
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Optional<TIMGroup>> getByIMId(String imId) {
        return Single.create((SingleOnSubscribe<Optional<TIMGroup>>) emitter -> {
            emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> {
                return db.imGroupDao().selectByIMId(imId);
            })));
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    /**
     * Unlike ConversationProxy.getByIds, there is no early return for an empty list; the query
     * runs with the list as given.
     */
    public Single<List<TIMGroup>> getByIMIds(List<String> imIds) {
        return Single.create((SingleOnSubscribe<List<TIMGroup>>) emitter -> {
            List<TIMGroup> list;
            list = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByIMIds(imIds));
            // Reorders the rows to match imIds, putting null where no group has that IM id. For
            // example, imIds [x, y] with only y stored gives [null, y-group].
            Map<String, TIMGroup> idAndGroupInfoMap = new HashMap<>(list.size());
            for (TIMGroup groupInfo : list) {
                idAndGroupInfoMap.put(groupInfo.getImId(), groupInfo);
            }
            List<TIMGroup> orderedList = new ArrayList<>();
            for (String imId : imIds) {
                TIMGroup groupInfo = idAndGroupInfoMap.get(imId);
                orderedList.add(groupInfo);
            }
            emitter.onSuccess(orderedList);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<List<TIMGroup>> getByGroupIds(List<Long> groupIds) {
        return Single.create((SingleOnSubscribe<List<TIMGroup>>) emitter -> {
            List<TIMGroup> list;
            list = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByGroupIds(groupIds));
            // Keys are boxed Long, so each lookup by a Long from groupIds matches by value through
            // equals. A group id with no row yields null at its position.
            Map<Long, TIMGroup> idAndGroupInfoMap = new HashMap<>(list.size());
            for (TIMGroup groupInfo : list) {
                idAndGroupInfoMap.put(groupInfo.getGroupId(), groupInfo);
            }
            List<TIMGroup> orderedList = new ArrayList<>();
            for (Long groupId : groupIds) {
                TIMGroup groupInfo = idAndGroupInfoMap.get(groupId);
                orderedList.add(groupInfo);
            }
            emitter.onSuccess(orderedList);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> addOrUpdateList(List<TIMGroup> timGroups) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().addOrUpdateList(timGroups));
            // The event carries the same list instance that was passed in and is posted after the
            // database write, on the scheduler thread.
            getEventBus().post(new GroupInfoChangedEvent(timGroups));
            emitter.onSuccess(true);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
