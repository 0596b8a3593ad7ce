/*
 * Reads and writes per-conversation records in the local database through a lazily created
 * singleton. Every method returns an RxJava Single that does its work on the DatabaseHelper
 * scheduler when subscribed. Writes are read-modify-write: load the row by id, change one field or
 * build a new row, then store it with addOrUpdateList.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.event.AtMessageChangedEvent;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationProxy extends BaseProxy {
    private static volatile ConversationProxy sInstance;

    private ConversationProxy() {
    }

    public static ConversationProxy getInstance() {
        if (sInstance == null) {
            synchronized (ConversationProxy.class) {
                if (sInstance == null) {
                    sInstance = new ConversationProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Wraps the row in Optional because a Single cannot emit null; an unknown id gives an empty
     * Optional.
     */
    public Single<Optional<TConversation>> getById(String conversationId) {
        return Single.create((SingleOnSubscribe<Optional<TConversation>>) emitter -> {
            emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> {
                return db.conversationDao().selectById(conversationId);
            })));
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<List<TConversation>> getByIds(List<String> conversationIds) {
        return Single.create((SingleOnSubscribe<List<TConversation>>) emitter -> {
            // An empty id list short-circuits to an empty list without touching the database.
            if (conversationIds.isEmpty()) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            List<TConversation> list;
            list = DatabaseHelper.getInstance().doDB(db ->
                    db.conversationDao().selectByIds(conversationIds));
            // Rebuilds the result in the order of the requested ids, with null at each id that has
            // no row. For example, ids [a, b, c] where only c and a exist yield [a-row, null,
            // c-row]. Duplicate ids repeat the same row.
            Map<String, TConversation> idAndBeanMap = new HashMap<>(list.size());
            for (TConversation bean : list) {
                idAndBeanMap.put(bean.getConversationId(), bean);
            }
            List<TConversation> orderedList = new ArrayList<>();
            for (String conversationId : conversationIds) {
                TConversation bean = idAndBeanMap.get(conversationId);
                orderedList.add(bean);
            }
            emitter.onSuccess(orderedList);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> setLastCloseClubTaskTime(String conversationId, long lastCloseClubTaskTime) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            DatabaseHelper.getInstance().doDB(db -> {
                TConversation bean = db.conversationDao().selectById(conversationId);
                if (bean != null) {
                    bean.setLastCloseClubTaskTime(lastCloseClubTaskTime);
                } else {
                    // A missing conversation is created with this close time and a null at-message
                    // id.
                    bean = new TConversation(conversationId, lastCloseClubTaskTime, null);
                }
                return db.conversationDao().addOrUpdateList(Collections.singletonList(bean));
            });
            // true is emitted once doDB returns; the value returned by addOrUpdateList is not
            // passed on.
            emitter.onSuccess(true);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Boolean> setAtMessageId(String conversationId, String atMessageId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            DatabaseHelper.getInstance().doDB(db -> {
                TConversation bean = db.conversationDao().selectById(conversationId);
                if (bean != null) {
                    bean.setAtMessageId(atMessageId);
                } else {
                    // A missing conversation is created with close time 0 and this at-message id.
                    bean = new TConversation(conversationId, 0, atMessageId);
                }
                return db.conversationDao().addOrUpdateList(Collections.singletonList(bean));
            });
            // Posted on the scheduler thread after the database write, carrying the id exactly as
            // passed, null included.
            getEventBus().post(new AtMessageChangedEvent(conversationId, atMessageId));
            emitter.onSuccess(true);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
