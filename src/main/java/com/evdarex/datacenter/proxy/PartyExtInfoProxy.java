/*
 * Maintains per-party apply-unread counters in TPartyExt rows through a singleton whose methods
 * return lazy Singles. Database access runs on DatabaseHelper's scheduler. The two writers then
 * switch to the Android main thread and post PartyApplyUnreadNumChangedEvent with the party id and
 * its new count. A party with no row reads as 0.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TPartyExt;
import com.evdarex.datacenter.event.PartyApplyUnreadNumChangedEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyExtInfoProxy extends BaseProxy {
    private static volatile PartyExtInfoProxy sInstance;

    private PartyExtInfoProxy() {

    }

    public static PartyExtInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (PartyExtInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new PartyExtInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> addApplyUnreadNum(long id, int delta) {
        return Single
                .<Boolean>create(emitter -> {
                    // After the delta is applied, flatMap rereads the stored value through
                    // getApplyUnreadNum, so the event carries the absolute count, or 0 if no row
                    // exists, rather than the delta.
                    boolean ret = DatabaseHelper.getInstance().doDB(database -> database.partyExtDao().addApplyUnreadNum(id, delta));
                    emitter.onSuccess(ret);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .flatMap(ret -> getApplyUnreadNum(id))
                .observeOn(AndroidSchedulers.mainThread())
                .map(applyUnreadNum -> {
                    // Posted on the main thread after observeOn.
                    getEventBus().post(new PartyApplyUnreadNumChangedEvent(id, applyUnreadNum));
                    return true;
                });
    }

    public Single<Boolean> clearApplyUnreadNum(long id) {
        return Single
                .<Boolean>create(emitter -> {
                    // The event with 0 follows whenever this call returns without throwing, with
                    // no reread.
                    DatabaseHelper.getInstance().doDB(database -> database.partyExtDao().clearApplyUnreadNum(id));
                    emitter.onSuccess(true);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ret -> {
                    getEventBus().post(new PartyApplyUnreadNumChangedEvent(id, 0));
                    return true;
                });
    }

    public Single<Integer> getApplyUnreadNum(long id) {
        return Single
                .<Integer>create(emitter -> {
                    TPartyExt info = DatabaseHelper.getInstance().doDB(database -> database.partyExtDao().selectById(id));
                    // A missing row counts as 0 unread.
                    if (info == null) {
                        emitter.onSuccess(0);
                    } else {
                        emitter.onSuccess(info.getApplyUnreadNum());
                    }
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<List<Integer>> getApplyUnreadNums(List<Long> ids) {
        // Checked when the method is called, not on subscription: an empty list returns
        // Single.just of an empty list, with no database work or scheduler switch.
        if (ids.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return Single
                .<List<Integer>>create(emitter -> {
                    List<TPartyExt> infos = DatabaseHelper.getInstance().doDB(database -> database.partyExtDao().selectByIds(ids));
                    // Counts are looked up by id so the result matches the caller's order and
                    // size, with 0 where no row exists; for example ids [5, 9] with only party 9
                    // stored at 2 give [0, 2].
                    Map<Long, TPartyExt> map = new HashMap<>(infos.size());
                    for (TPartyExt info : infos) {
                        map.put(info.getId(), info);
                    }
                    List<Integer> result = new ArrayList<>(ids.size());
                    for (Long id : ids) {
                        TPartyExt info = map.get(id);
                        if (info == null) {
                            result.add(0);
                        } else {
                            result.add(info.getApplyUnreadNum());
                        }
                    }
                    emitter.onSuccess(result);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
