/*
 * Tracks, per group conversation, the ID of the most recently received incoming message that
 * @-mentions the current user or all members, and clears it when the group is read. The
 * constructor attaches an IM SDK listener that writes or clears that ID through ConversationProxy,
 * and subscribes to the proxy's event bus. Readers fetch stored IDs with getAtMessage or
 * getAtMessages, which map group IDs to conversation IDs first. Change events from the proxy are
 * re-posted on this manager's own bus with the conversation ID turned back into an IM ID.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.base.EventDispatcher;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.event.AtMessageChangedEvent;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 世界沟通的@管理器
 */
public class WorldAtManager extends EventDispatcher {
    private static final String TAG = WorldAtManager.class.getSimpleName();

    private static volatile WorldAtManager sInstance;

    private WorldAtManager() {
        DataCenter.getInstance().getIMSDK().addListener(new IImSDK.IMSDKEventListenerAdapter() {
            @Override
            public void onMessageReceived(V2TIMMessage v2TIMMessage) {
                super.onMessageReceived(v2TIMMessage);
                // Own messages, non-group messages and messages with an empty @ list are dropped
                // before any ID lookup.
                if (v2TIMMessage.isSelf()) {
                    return;
                }
                if (v2TIMMessage.getGroupID() == null) {
                    return;
                }
                if (v2TIMMessage.getGroupAtUserList().isEmpty()) {
                    return;
                }
                // The stored self user ID is a server ID, so it is converted to an IM ID to
                // compare with the entries of the @ list.
                String imSelfUserId = IDConverterUtil.getIMIdByServerId(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
                for (String user : v2TIMMessage.getGroupAtUserList()) {
                    // Either a direct mention or the all-members marker stores this message's ID,
                    // overwriting any earlier one for the group.
                    if (user.equals(imSelfUserId) || user.equals("__kImSDK_MesssageAtALL__")) {
                        setAtMessage(v2TIMMessage.getGroupID(), v2TIMMessage.getMsgID());
                    }
                }
            }

            @Override
            public void onGroupMessageReaded(String conversationId) {
                super.onGroupMessageReaded(conversationId);
                // Reading the group writes null, which later readers see as an empty Optional or a
                // null entry.
                setAtMessage(conversationId, null);
            }
        });
        // This registration is what routes proxy change events to onAtMessageChanged; the
        // singleton keeps it from happening twice.
        ConversationProxy.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking on the volatile field; the first call also attaches the SDK listener
     * and bus subscription.
     */
    public static WorldAtManager getInstance() {
        if (sInstance == null) {
            synchronized (WorldAtManager.class) {
                if (sInstance == null) {
                    sInstance = new WorldAtManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * An empty Optional comes back both when no conversation row exists and when the row holds no
     * @ message ID.
     */
    public Single<Optional<String>> getAtMessage(String groupId) {
        return ConversationProxy.getInstance().getById(IDConverterUtil.getIMConversationIdByGroupIMId(groupId))
                .map((optional) -> {
                    if (optional.isPresent()) {
                        return Optional.ofNullable(optional.get().getAtMessageId());
                    }
                    return Optional.empty();
                });
    }

    public Single<List<String>> getAtMessages(List<String> groupIds) {
        // An empty input returns an empty list without querying the proxy.
        if (groupIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        List<String> IMConversationIds = new ArrayList<>(groupIds.size());
        for (String groupId : groupIds) {
            IMConversationIds.add(IDConverterUtil.getIMConversationIdByGroupIMId(groupId));
        }
        return ConversationProxy.getInstance().getByIds(IMConversationIds).map(conversationList -> {
            List<String> retList = new ArrayList<>(conversationList.size());
            for (TConversation item : conversationList) {
                // Null conversations become null entries, so the result has one entry per item the
                // proxy returned.
                if (item == null) {
                    retList.add(null);
                    continue;
                }
                retList.add(item.getAtMessageId());
            }
            return retList;
        });
    }

    /**
     * The write is fire-and-forget: failures are only logged and the caller is not told.
     */
    private void setAtMessage(String groupId, String msgId) {
        ConversationProxy.getInstance()
                .setAtMessageId(IDConverterUtil.getIMConversationIdByGroupIMId(groupId), msgId)
                .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "setAtMessageId exception", throwable));
    }

    @Subscribe
    public void onAtMessageChanged(AtMessageChangedEvent event) {
        // Subscribers of this manager receive the group's IM ID rather than the proxy's
        // conversation ID.
        getEventBus().post(new AtMessageChangedEvent(
                IDConverterUtil.getIMIdByIMConversationId(event.getId()),
                event.getAtMessageId()
        ));
    }

}
