/*
 * Reads and writes user rows through DatabaseHelper, wrapping each operation in an RxJava Single
 * that runs on the database scheduler once subscribed. Lookups return an Optional, or a list
 * aligned to the requested ids. Writes post UserInfoChangedEvent after the database call. The
 * class keeps no state of its own.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoChangedEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoProxy extends BaseProxy{
    private static volatile UserInfoProxy sInstance;

    private UserInfoProxy() {}

    public static UserInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TUser>> getByUserId(long userId){
        return Single.<Optional<TUser>>create( emitter -> {
            TUser user = DatabaseHelper.getInstance().doDB(db->db.userDao().selectByUserId(userId));
            // RxJava does not allow onSuccess(null), so a missing row is wrapped in an empty
            // Optional.
            emitter.onSuccess(Optional.ofNullable(user));
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<List<TUser>> getByUserIds(List<Long> userIds) {
        return Single.<List<TUser>>create(emitter -> {
            // An empty id list is answered at once without touching the database.
            if (userIds.isEmpty()) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }

            List<TUser> userInfos = DatabaseHelper.getInstance().doDB(db ->
                    db.userDao().selectByUserIds(userIds));

            Map<Long, TUser> userInfoMap = new HashMap<>(userInfos.size());
            for (TUser userInfo : userInfos)
                userInfoMap.put(userInfo.getUserId(), userInfo);

            // Results follow the input order, not the database order, with null wherever a row is
            // missing. For example, ids [5, 7, 5] with only user 5 stored give [u5, null, u5].
            List<TUser> list = new ArrayList<>();
            for (Long userId : userIds)
                list.add(userInfoMap.get(userId));
            emitter.onSuccess(list);
        })
        .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> addOrUpdateList(final List<TUser> list){
        return Single.<Boolean>create( emitter -> {
            // Empty input emits true without a database call or an event.
            if(list.isEmpty()){
                emitter.onSuccess(true);
                return;
            }
            DatabaseHelper.getInstance().doDB(db->db.userDao().addOrUpdateList(list));
            // Posted after doDB returns, on the thread the database scheduler supplies.
            getEventBus().post(new UserInfoChangedEvent(list));
            emitter.onSuccess(true);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

}
