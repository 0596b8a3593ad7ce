/*
 * Loads pages of world chat history from the world repository. Each JSON string becomes a
 * WorldServerMessageBean and then a WorldV2TIMMessage that carries its sender's user info. Each
 * load is queued on an AsyncTaskManager, and the task's finish callback runs when the load ends,
 * fails or is disposed. Results go to the caller and, if one is set, to the single listener, which
 * also receives the page boundary sequence.
 */
package com.evdarex.sliao.manager.world.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.manager.AsyncTaskManager;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorldMessageManager {
    private static WorldMessageManager sInstance;

    /**
     * Runs load tasks. Each task gets a runnable that it calls to signal that it is done.
     */
    private final AsyncTaskManager mTaskManager;

    private WorldMessageManagerListener mListener;

    private WorldMessageManager() {
        this.mTaskManager = new AsyncTaskManager();
    }

    public static WorldMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldMessageManager();
        }
        return sInstance;
    }

    /**
     * A null msg sends a null sequence to the repository. Otherwise msg's sequence is sent as the
     * page boundary, together with count.
     */
    public Single<List<V2TIMMessage>> loadMessages(V2TIMMessage msg, int count) {
        // doFinally calls finalRunnable on success, error or disposal, so a cancelled load still
        // reports its task finished to mTaskManager.
        return Single
                .<List<V2TIMMessage>>create(emitter -> mTaskManager.addTask(finalRunnable -> loadMessagesInternal(msg, count)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(finalRunnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError)))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public void setListener(WorldMessageManagerListener listener) {
        this.mListener = listener;
    }

    private Single<List<V2TIMMessage>> loadMessagesInternal(V2TIMMessage msg, int count) {
        // The boxed Long keeps null distinct from a real sequence, and the same value is handed to
        // the listener.
        Long msgSeq = msg == null ? null : msg.getSeq();
        return WorldRepository
                .getInstance()
                .loadWorldMessage(msgSeq, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(messageBean -> {
                    String[] messages = messageBean.getMessages();
                    List<WorldServerMessageBean> serverMessages = new ArrayList<>(messages.length);
                    for (String message : messages) {
                        // Gson binds JSON keys to the bean's field names exactly. One malformed
                        // entry throws and fails the whole page.
                        serverMessages.add(new Gson().fromJson(message, WorldServerMessageBean.class));
                    }
                    return convertServerMessage(serverMessages)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(v2TIMMessages -> {
                                // The copy turns List<WorldV2TIMMessage> into List<V2TIMMessage>,
                                // because Java generics are not covariant. The listener and the
                                // caller receive this same list object.
                                List<V2TIMMessage> data = new ArrayList<>(v2TIMMessages);
                                if (mListener != null) {
                                    mListener.onHistoryMessageLoaded(msgSeq, data);
                                }
                                return data;
                            });
                });
    }

    private Single<List<WorldV2TIMMessage>> convertServerMessage(List<WorldServerMessageBean> serverMessages) {
        // Empty input skips the user lookup.
        if (serverMessages.size() == 0) {
            return Single.just(new ArrayList<>());
        }
        // A set, so a sender with many messages is looked up only once. For example, senders A, A
        // and administrator give one id.
        Set<Long> userIds = new HashSet<>();
        for (WorldServerMessageBean serverMessage : serverMessages) {
            String imId = serverMessage.getFrom_Account();
            // Messages from the account literally named administrator get no user info.
            if (!"administrator".equals(imId)) {
                userIds.add(IDConverterUtil.getServerIdByIMId(imId));
            }
        }
        // Only administrator messages were found, so they are built without a user lookup.
        if (userIds.size() == 0) {
            List<WorldV2TIMMessage> data = new ArrayList<>(serverMessages.size());
            for (WorldServerMessageBean serverMessage : serverMessages) {
                data.add(new WorldV2TIMMessage(serverMessage, null));
            }
            return Single.just(data);
        }
        return UserRepository
                .getInstance()
                .getUserInfosPreferLocal(new ArrayList<>(userIds))
                .observeOn(AndroidSchedulers.mainThread())
                .map(users -> {
                    // Indexes users by id. A sender missing from the lookup result gets null user
                    // info through map.get.
                    Map<Long, TUser> userInfoMap = new HashMap<>(users.size());
                    for (TUser user : users) {
                        userInfoMap.put(user.getUserId(), user);
                    }
                    List<WorldV2TIMMessage> data = new ArrayList<>(serverMessages.size());
                    for (WorldServerMessageBean serverMessage : serverMessages) {
                        data.add(new WorldV2TIMMessage(serverMessage,
                                                           "administrator".equals(serverMessage.getFrom_Account()) ? null : userInfoMap.get(IDConverterUtil.getServerIdByIMId(serverMessage.getFrom_Account()))));
                    }
                    return data;
                });
    }

    /**
     * Receives every page loaded through loadMessages, on the main thread, before the caller does.
     */
    public interface WorldMessageManagerListener {
        void onHistoryMessageLoaded(Long loadBeforeMsgSeq, List<V2TIMMessage> messages);
    }
}
