/*
 * Wraps the interactive-message table in a process-wide singleton whose methods each return a lazy
 * RxJava Single, so nothing touches the database until a caller subscribes; the work then runs on
 * DatabaseHelper's scheduler. Writes that can change how many entries are unread post
 * InteractiveUnreadNumChangedEvent on the event bus from BaseProxy. The event carries the new
 * total rather than a delta, so listeners can overwrite their badge value, and it is posted from
 * the database scheduler's thread, not the main thread.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.http.ApiException;

import io.reactivex.Single;

import java.util.List;

public class InteractiveProxy extends BaseProxy{
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance, not only a published reference.
     */
    private static volatile InteractiveProxy sInstance;

    private InteractiveProxy(){

    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing first callers from each creating one.
     */
    public static InteractiveProxy getInstance(){
        if (sInstance == null){
            synchronized (InteractiveProxy.class){
                if (sInstance == null){
                    sInstance = new InteractiveProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> add(TInteractive info){
        return Single
                .<Boolean>create(emitter -> {
                    long ret = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().insert(info));
                    // A non-positive insert result counts as a failed write and is reported
                    // through ApiException with code 1 and a localized message; no event is posted
                    // then.
                    if (ret > 0){
                        // Recounts after the insert so the event carries the table's current
                        // unread total instead of assuming the new row was unread.
                        int unReadCount = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().getUnreadCount());
                        getEventBus().post(new InteractiveUnreadNumChangedEvent(unReadCount));
                        emitter.onSuccess(true);
                    }else {
                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_db_operate_failed)));
                    }
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<List<TInteractive>> getListByPage(Long lastId, int limit) {
        return Single
                .<List<TInteractive>>create(emitter -> {
                    // A null lastId asks for the first page and is sent to the DAO as
                    // Long.MAX_VALUE; any other id is passed through unchanged.
                    List<TInteractive> infos = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().selectByPage(lastId != null ? lastId : Long.MAX_VALUE, limit));
                    emitter.onSuccess(infos);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<List<TInteractive>> getAll() {
        return Single
                .<List<TInteractive>>create(emitter -> {
                    List<TInteractive> infos = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().selectAll());
                    emitter.onSuccess(infos);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> deleteAll(){
        return Single
                .<Boolean>create(emitter -> {
                    int ret = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().deleteAll());
                    // The event fires only when rows were removed, with 0 because the table is now
                    // empty; the Single succeeds with true either way, including on an already
                    // empty table.
                    if (ret  > 0){
                        getEventBus().post(new InteractiveUnreadNumChangedEvent(0));
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> deleteById(long id){
        return Single
                .<Boolean>create(emitter -> {
                    int ret = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().deleteById(id));
                    if (ret  > 0){
                        // Unlike deleteAll, the table may still hold unread rows, so the total is
                        // recounted rather than set to 0.
                        int unReadCount = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().getUnreadCount());
                        getEventBus().post(new InteractiveUnreadNumChangedEvent(unReadCount));
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Integer> getUnreadNum(){
        return Single
                .<Integer>create(emitter -> {
                    int unReadCount = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().getUnreadCount());
                    emitter.onSuccess(unReadCount);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> markAllRead(){
        return Single
                .<Boolean>create(emitter -> {
                    int ret = DatabaseHelper.getInstance().doDB(database -> database.interactiveDao().markAllRead());
                    // Posts 0 only when markAllRead reports changed rows, so calling it with
                    // nothing unread emits no event.
                    if (ret  > 0){
                        getEventBus().post(new InteractiveUnreadNumChangedEvent(0));
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
