/*
 * Defines an abstract messaging layer over the Tencent IM SDK v2 types, together with an observer
 * mechanism for its events. Subclasses implement the message operations: building card and brief
 * strings, marking read, sending, inserting into or deleting from local storage, building
 * offline-push info, and classifying messages. They raise events by calling the protected notify
 * methods. Clients register IMSDKEventListener instances, and every notify method walks a snapshot
 * of the shared mListeners list, calling the same callback on each listener in registration order.
 * Nothing here synchronizes the list, so any thread coordination is left to subclasses and
 * callers.
 */
package com.evdarex.datacenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class IImSDK {
    /**
     * A plain ArrayList read and written without locks. It keeps duplicates, and its order is the
     * order in which every notify method calls listeners.
     */
    protected final List<IMSDKEventListener> mListeners = new ArrayList<>();

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void addListener(IMSDKEventListener listener) {
        // There is no duplicate check, so registering the same listener twice makes each event
        // reach it twice until it is removed twice.
        mListeners.add(listener);
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeListener(IMSDKEventListener listener) {
        // ArrayList.remove(Object) drops only the first equal entry and returns quietly when the
        // listener is absent, so removing an unregistered listener changes nothing.
        mListeners.remove(listener);
    }

    /**
     * 功能描述：通过消息构造消息卡片字符串
     *
     * @param message 消息
     * @return 消息卡片字符串
     */
    @NonNull
    public abstract String resolveMessageCustomType(@Nullable V2TIMMessage message);

    /**
     * 功能描述：通过消息构造消息描述
     *
     * @param message 消息
     * @return 消息描述
     */
    @NonNull
    public abstract String resolveMessageBrief(@Nullable V2TIMMessage message);

    /**
     * 标记所有未读 C2C 消息为已读
     *
     * @param userId 单聊对端的 userID
     */
    public abstract void markC2CMessageAsRead(String userId, @Nullable V2TIMCallback callback);

    /**
     * 从本地存储中删除消息
     *
     * @param message
     * @param callback
     */
    public abstract void deleteMessageFromLocalStorage(V2TIMMessage message, @Nullable V2TIMCallback callback);

    /**
     * 标记所有未读群聊消息为已读
     *
     * @param groupID 群聊对端的 groupID
     */
    public abstract void markGroupMessageAsRead(String groupID, @Nullable V2TIMCallback callback);

    /**
     * 发送消息--指定消息接收者
     *
     * @param message             待发送的消息实例，调用 ${@link V2TIMManager#createTextMessage(String)}
     *                            或 ${@link V2TIMManager#createTextAtMessage(String, List)} 等函数创建
     * @param receiver            消息接收用户 ID，如果是发送 C2C 消息，传入接收方的 UserID
     * @param groupID             消息接收群组 ID，如果是发送群消息，传入接收方的 GroupID
     * @param priority            消息优先级，仅支持发普通群消息时设置，目前支持 1：高优先级；2，普通优先级（默认）
     * @param onlineUserOnly      是否只有在线用户才能收到，如果设置为 true ，接收方历史消息拉取不到，常被用于实现“对方正在输入”或“群成员正在输入”这种临时消息的场景，默认 false
     * @param offlinePushInfo     离线推送信息
     * @param communicationHelper 发送回调
     */
    @Nullable
    public abstract String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly, @Nullable V2TIMOfflinePushInfo offlinePushInfo, @Nullable V2TIMSendCallback<V2TIMMessage> communicationHelper);

    /**
     * 向本地单聊对话中插入一条消息
     * 本地插入的消息可以通过 ${@link V2TIMManager#findMessages(List, V2TIMValueCallback)} 获取到
     * 如果此时和 message 关联的单聊对话正好展示在 UI 界面上，您可以将本地插入的消息调用
     * ${@link com.tencent.imsdk.v2.V2TIMMessage#getElemList}、
     * ${@link com.tencent.imsdk.v2.V2TIMMessage#getElemType} 等接口解析出来，然后展示在 UI 界面上
     *
     * @param message
     * @param receiver
     * @param sender
     * @param callback
     */
    @Nullable
    public abstract String insertC2CMessageToLocalStorage(V2TIMMessage message, String receiver, String sender, @Nullable V2TIMValueCallback<V2TIMMessage> callback);

    /**
     * 向本地群聊对话中插入一条消息
     * 本地插入的消息可以通过 ${@link V2TIMManager#findMessages(List, V2TIMValueCallback)} 获取到
     * 如果此时和 message 关联的群聊对话正好展示在 UI 界面上，您可以将本地插入的消息调用
     * ${@link com.tencent.imsdk.v2.V2TIMMessage#getElemList}、
     * ${@link com.tencent.imsdk.v2.V2TIMMessage#getElemType} 等接口解析出来，然后展示在 UI 界面上
     *
     * @param message
     * @param groupID
     * @param sender
     * @param callback
     */
    @Nullable
    public abstract String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender, @Nullable V2TIMValueCallback<V2TIMMessage> callback);

    /**
     * 生成离线推送信息
     *
     * @param title
     * @param ignoreBadge
     * @param message
     * @param data
     */
    @NonNull
    public abstract V2TIMOfflinePushInfo generateOfflinePushInfo(String title, boolean ignoreBadge, V2TIMMessage message, String data);

    /**
     * 是否不关心的消息（消息无需加入会话）
     *
     * @param message
     */
    public abstract boolean isNotCareMessage(V2TIMMessage message);

    /**
     * 是否c2c清除全部消息
     *
     * @param message
     */
    public abstract boolean isC2CClearAllMessageBoth(V2TIMMessage message);

    /**
     * Each callback here is paired with a protected notify method below. A direct implementation
     * must supply all fifteen callbacks, while IMSDKEventListenerAdapter lets a caller override
     * only the ones it needs.
     */
    public interface IMSDKEventListener {
        /**
         * 新消息
         *
         * @param message
         */
        void onMessageReceived(V2TIMMessage message);

        /**
         * 新消息插入会话。
         *
         * @param message
         */
        void onMessageInserted(V2TIMMessage message);

        /**
         * 消息发送结果
         *
         * @param message
         * @param success
         */
        void onMessageSend(V2TIMMessage message, boolean success);

        /**
         * 刷新会话
         *
         * @param conversations
         */
        void onRefreshConversation(List<V2TIMConversation> conversations);

        /**
         * 收到新的加群请求
         *
         * @param groupID
         * @param applicationUser
         * @param reason
         */
        void onReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo applicationUser, String reason);

        /**
         * 成员入群
         *
         * @param groupID
         * @param memberList
         */
        void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList);

        /**
         * 群被解散
         *
         * @param groupID
         * @param opUser
         */
        void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser);

        /**
         * 被踢出群组
         *
         * @param groupID
         */
        void onKickOffFromGroup(String groupID);

        /**
         * 好友申请列表增加通知
         *
         * @param applicationList
         */
        void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList);

        /**
         * 好友增加通知
         *
         * @param userInfoList
         */
        void onFriendListAdded(List<V2TIMFriendInfo> userInfoList);

        /**
         * 好友删除通知
         *
         * @param userIDList
         */
        void onFriendListDeleted(List<String> userIDList);

        /**
         * 黑名单列表增加通知
         *
         * @param infoList
         */
        void onBlackListAdd(List<V2TIMFriendInfo> infoList);

        /**
         * 黑名单列表删除
         *
         * @param userIDList
         */
        void onBlackListDeleted(List<String> userIDList);

        /**
         * 单聊已读
         *
         * @param userId 已读用户
         */
        void onC2CMessageReaded(String userId);

        /**
         * 群聊已读
         *
         * @param groupID 群
         */
        void onGroupMessageReaded(String groupID);
    }

    /**
     * Every callback has an empty body, yet the class is abstract, so it can only be used through
     * a subclass or anonymous class. Events it does not override are ignored.
     */
    public abstract static class IMSDKEventListenerAdapter implements IMSDKEventListener {

        @Override
        public void onMessageReceived(V2TIMMessage message) {

        }

        @Override
        public void onMessageInserted(V2TIMMessage message) {

        }

        @Override
        public void onMessageSend(V2TIMMessage message, boolean success) {

        }

        @Override
        public void onRefreshConversation(List<V2TIMConversation> conversations) {

        }

        @Override
        public void onReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo applicationUser, String reason) {

        }

        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {

        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {

        }

        @Override
        public void onKickOffFromGroup(String groupID) {

        }

        @Override
        public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {

        }

        @Override
        public void onFriendListAdded(List<V2TIMFriendInfo> userInfoList) {

        }

        @Override
        public void onFriendListDeleted(List<String> userIDList) {

        }

        @Override
        public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {

        }

        @Override
        public void onBlackListDeleted(List<String> userIDList) {

        }

        @Override
        public void onC2CMessageReaded(String userId) {

        }

        /**
         * The parameter is named groupId here and groupID in the interface, which does not affect
         * overriding because only parameter types count.
         */
        @Override
        public void onGroupMessageReaded(String groupId) {

        }
    }

    /**
     * Dispatch runs synchronously on the caller's thread in registration order. An exception
     * thrown by one listener propagates to the caller, and listeners after it do not receive the
     * event.
     */
    protected void notifyMessageReceived(V2TIMMessage message) {
        // Iterating a fresh copy lets a listener add or remove listeners, including itself, during
        // its callback without a ConcurrentModificationException. Such changes take effect from
        // the next event, so a listener removed mid-dispatch still receives the current one if it
        // had not yet been reached.
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageReceived(message);
        }
    }

    protected void notifyMessageInserted(V2TIMMessage message) {
        // Same snapshot dispatch as above. Listeners added during this loop first hear the next
        // inserted message.
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageInserted(message);
        }
    }

    protected void notifyMessageSend(V2TIMMessage message, boolean success) {
        // The success flag is passed through unchanged, so each listener sees the same outcome for
        // the same message instance.
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageSend(message, success);
        }
    }

    /**
     * The same list reference goes to every listener, so a listener that modifies it changes what
     * later listeners receive.
     */
    protected void notifyRefreshConversation(List<V2TIMConversation> conversations) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onRefreshConversation(conversations);
        }
    }

    /**
     * All three arguments are forwarded as given, with no null or empty checks on the reason or
     * applicant.
     */
    protected void notifyReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo applicationUser, String reason) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveGroupJoinApplication(groupID, applicationUser, reason);
        }
    }

    /**
     * As with conversations, memberList is shared by reference across all listeners in this
     * dispatch.
     */
    protected void notifyMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onMemberEnter(groupID, memberList);
        }
    }

    /**
     * Only the group ID is delivered, so listeners must resolve any group details themselves.
     */
    protected void notifyKickOffFromGroup(String groupID) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onKickOffFromGroup(groupID);
        }
    }

    /**
     * opUser is forwarded as received, so a listener must not assume it identifies a particular
     * role.
     */
    protected void notifyGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onGroupDismissed(groupID, opUser);
        }
    }

    /**
     * applicationList is delivered as one batch per call rather than one callback per application.
     */
    protected void notifyFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onFriendApplicationListAdded(applicationList);
        }
    }

    protected void notifyFriendListAdded(List<V2TIMFriendInfo> userInfoList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onFriendListAdded(userInfoList);
        }
    }

    /**
     * Deletions arrive as user ID strings rather than friend info objects, unlike
     * notifyFriendListAdded.
     */
    protected void notifyFriendListDeleted(List<String> userIDList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onFriendListDeleted(userIDList);
        }
    }

    /**
     * infoList is shared by reference with every listener, like the other list-carrying events.
     */
    protected void notifyBlackListAdd(List<V2TIMFriendInfo> infoList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onBlackListAdd(infoList);
        }
    }

    protected void notifyBlackListDeleted(List<String> userIDList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onBlackListDeleted(userIDList);
        }
    }

    /**
     * This only informs listeners. It does not mark anything read itself, which is the job of the
     * abstract markC2CMessageAsRead.
     */
    protected void notifyC2CMessageReaded(String userId) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onC2CMessageReaded(userId);
        }
    }

    protected void notifyGroupMessageReaded(String groupId) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            // The loop ends after the last listener, and with no listeners registered this method
            // does nothing.
            listener.onGroupMessageReaded(groupId);
        }
    }
}
