/*
 * Stores and queries notification rows through a singleton whose methods return lazy Singles
 * started on DatabaseHelper's scheduler. add accepts only the types listed in mSystemNotifyTypes,
 * and callers can read that list through getHandledNotifyTypes. The write paths switch to the
 * Android main thread with observeOn before posting NotifyAddedEvent or
 * NotifyUnreadNumChangedEvent, so listeners are called there. In those pipelines -1 marks that no
 * unread-count event should be posted.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.event.NotifyAddedEvent;
import com.evdarex.datacenter.event.NotifyUnreadNumChangedEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class NotifyProxy extends BaseProxy {
    private static volatile NotifyProxy sInstance;

    /**
     * The notification types add will store; filled once in the constructor and handed out as the
     * same live list by getHandledNotifyTypes.
     */
    private final List<String> mSystemNotifyTypes = new ArrayList<>();

    private NotifyProxy() {
        mSystemNotifyTypes.add("002001000000");
    }

    public static NotifyProxy getInstance() {
        if (sInstance == null) {
            synchronized (NotifyProxy.class) {
                if (sInstance == null) {
                    sInstance = new NotifyProxy();
                }
            }
        }
        return sInstance;
    }

    public List<String> getHandledNotifyTypes() {
        return mSystemNotifyTypes;
    }

    public Single<Boolean> add(TNotify notify) {
        return Single
                .<Long>create(emitter -> {
                    // A type outside the handled list fails the Single before any insert happens.
                    if (!mSystemNotifyTypes.contains(notify.getType())) {
                        emitter.onError(new Throwable("Wrong notify type: " + notify.getType()));
                        return;
                    }
                    long newId = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().insert(notify));
                    emitter.onSuccess(newId);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .map(newId -> {
                    // Still on the database scheduler here, so the recount runs off the main
                    // thread. The array pairs whether the insert produced an id with the new
                    // unread total, or with -1 when the total cannot have changed, because a row
                    // inserted as read leaves the count as it was.
                    if (newId > 0) {
                        // Writes the generated id back into the caller's object before
                        // NotifyAddedEvent carries that object.
                        notify.setId(newId);
                        if (!notify.isRead()) {
                            int unreadNum = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().getUnreadNotifyCount());
                            return new Object[]{true, unreadNum};
                        } else {
                            return new Object[]{true, -1};
                        }
                    } else {
                        return new Object[]{false, -1};
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(ret -> {
                    // On the main thread the pair is unpacked: the added event fires only for a
                    // stored row, and the count event fires only when a total was read.
                    boolean isAddSucceed = (boolean) ret[0];
                    int unreadNum = (int) ret[1];
                    if (isAddSucceed) {
                        getEventBus().post(new NotifyAddedEvent(notify));
                    }
                    if (unreadNum != -1) {
                        getEventBus().post(new NotifyUnreadNumChangedEvent(unreadNum));
                    }
                    return true;
                });
    }

    public Single<List<TNotify>> getNotifyList(Long lastId, int limit) {
        return Single
                .<List<TNotify>>create(emitter -> {
                    // A null lastId requests the first page and is sent to the DAO as
                    // Long.MAX_VALUE.
                    List<TNotify> messages = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().selectByPage(lastId != null ? lastId : Long.MAX_VALUE, limit));
                    emitter.onSuccess(messages);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Integer> deleteAllNotify() {
        return Single
                .<Integer>create(emitter -> {
                    int ret = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().deleteAll());
                    emitter.onSuccess(ret);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ret -> {
                    // Any deleted row resets listeners to 0 unread; the number of deleted rows is
                    // passed through as the result.
                    if (ret > 0) {
                        getEventBus().post(new NotifyUnreadNumChangedEvent(0));
                    }
                    return ret;
                });
    }

    public Single<Boolean> deleteById(long id) {
        return Single
                .<Integer>create(emitter -> {
                    TNotify notify = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().deleteById(id));
                    // The DAO returns the removed row or null. Only removing an unread row changes
                    // the total, so only then is it recounted; otherwise -1 suppresses the event.
                    if (notify != null && !notify.isRead()) {
                        int unreadNum = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().getUnreadNotifyCount());
                        emitter.onSuccess(unreadNum);
                    } else {
                        emitter.onSuccess(-1);
                    }
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ret -> {
                    if (ret != -1) {
                        getEventBus().post(new NotifyUnreadNumChangedEvent(ret));
                    }
                    return true;
                });
    }

    public Single<Integer> getNotifyUnreadNum() {
        return Single
                .<Integer>create(emitter -> {
                    int unreadNum = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().getUnreadNotifyCount());
                    emitter.onSuccess(unreadNum);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> markAllNotifyReaded() {
        return Single
                .<Integer>create(emitter -> {
                    int ret = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().markAllNotifyReaded());
                    emitter.onSuccess(ret);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ret -> {
                    // Posts 0 only when rows actually changed.
                    if (ret > 0) {
                        getEventBus().post(new NotifyUnreadNumChangedEvent(0));
                    }
                    return true;
                });
    }

    public Single<Optional<TNotify>> getLastNotify() {
        // Takes a first page of size 1 and wraps its element, or returns empty when there are no
        // notifications.
        return getNotifyList(null, 1)
                .map(list -> {
                    if (!list.isEmpty()) {
                        return Optional.of(list.get(0));
                    } else {
                        return Optional.empty();
                    }
                });
    }
}
