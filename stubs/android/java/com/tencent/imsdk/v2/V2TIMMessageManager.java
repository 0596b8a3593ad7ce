package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): messages, through the IM service's
 * message/*, conversation/markRead|clear and recvOpt/* calls. A message that is sent or inserted
 * takes the service's answer (ID, seq, time, sender) before the callback hears it.
 */
public class V2TIMMessageManager {
    public static final int RECEIVE_MESSAGE = 0;
    public static final int RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    private V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem e = new V2TIMTextElem();
        e.setText(text);
        return new V2TIMMessage(e);
    }

    /** A text message that mentions these users in a group. */
    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage m = createTextMessage(text);
        m.getGroupAtUserList().addAll(atUserList);
        return m;
    }

    /** A custom message; data is the app's UTF-8 JSON. */
    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMCustomElem e = new V2TIMCustomElem();
        e.setData(data);
        return new V2TIMMessage(e);
    }

    /**
     * Sends to receiver (C2C) or groupID. The offline push info is kept on the message only (the
     * stand-in server pushes nothing offline). Returns the message's ID as far as known now: ""
     * until the service has answered.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        JsonObject body = target(receiver, groupID);
        body.add("elems", message.elemsJson());
        body.addProperty("cloudCustomData", message.getCloudCustomData());
        body.addProperty("priority", priority);
        body.addProperty("random", ThreadLocalRandom.current().nextInt(Integer.MAX_VALUE));
        body.add("atUserList", V2TIMManager.GSON.toJsonTree(message.getGroupAtUserList()));
        body.addProperty("onlineUserOnly", onlineUserOnly);
        message.offlinePushInfo = offlinePushInfo;
        message.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SENDING);
        message.address(V2TIMManager.getInstance().getLoginUser(), receiver, groupID);
        store("message/send", body, message, V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL, callback);
        return message.getMsgID();
    }

    /** Stores a message in the C2C chat with userID for the signed-in user only; sender is either of them. */
    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(message, target(userID, null), sender, callback);
    }

    /** Stores a message in the group's chat for the signed-in user only. */
    public String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender,
                                                   V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(message, target(null, groupID), sender, callback);
    }

    private String insert(V2TIMMessage message, JsonObject body, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        body.addProperty("sender", sender);
        body.add("elems", message.elemsJson());
        store("message/insert", body, message, V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage m) {
                m.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED);
                if (callback != null)
                    callback.onSuccess(m);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null)
                    callback.onError(code, desc);
            }
        });
        return message.getMsgID();
    }

    /** Calls path and, on the main thread, gives message the service's view of it (or failStatus). */
    private void store(String path, JsonObject body, V2TIMMessage message, int failStatus,
                       V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager.getInstance().call(path, body, JsonElement::getAsJsonObject, new V2TIMValueCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject o) {
                message.update(o);
                if (callback != null)
                    callback.onSuccess(message);
            }

            @Override
            public void onError(int code, String desc) {
                message.setStatus(failStatus);
                if (callback != null)
                    callback.onError(code, desc);
            }
        });
    }

    /** The messages of these IDs that the signed-in user can see. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.getInstance().call("message/find", V2TIMManager.obj("msgIDs", messageIDList), V2TIMMessageManager::messages, callback);
    }

    /** count messages before lastMsg (or the newest), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        JsonObject body = V2TIMManager.obj("conversationID", conversationID);
        body.addProperty("count", count);
        if (lastMsg != null)
            body.addProperty("beforeSeq", lastMsg.getSeq());
        V2TIMManager.getInstance().call("message/history", body, V2TIMMessageManager::messages, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        conversationCall("conversation/markRead", "c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        conversationCall("conversation/markRead", "group_" + groupID, callback);
    }

    /** Hides the C2C chat's messages so far for the signed-in user. */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        conversationCall("conversation/clear", "c2c_" + userID, callback);
    }

    static void conversationCall(String path, String conversationID, V2TIMCallback callback) {
        V2TIMManager.getInstance().call(path, V2TIMManager.obj("conversationID", conversationID), null, V2TIMManager.wrap(callback));
    }

    /** Revokes for everyone: allowed to the sender and to a group's owner or admins. */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getInstance().call("message/revoke", V2TIMManager.obj("msgID", message.getMsgID()), d -> {
            message.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED);
            return null;
        }, V2TIMManager.wrap(callback));
    }

    /** Hides the message for the signed-in user. */
    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getInstance().call("message/delete",
                V2TIMManager.obj("msgIDs", Collections.singletonList(message.getMsgID())), null, V2TIMManager.wrap(callback));
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        V2TIMManager.getInstance().call("recvOpt/get", V2TIMManager.obj("userIDs", userIDList),
                d -> V2TIMManager.list(d, V2TIMReceiveMessageOptInfo::new), callback);
    }

    /** opt: RECEIVE_MESSAGE or RECEIVE_NOT_NOTIFY_MESSAGE. */
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        JsonObject body = V2TIMManager.obj("userIDs", userIDList);
        body.addProperty("opt", opt);
        V2TIMManager.getInstance().call("recvOpt/set", body, null, V2TIMManager.wrap(callback));
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        JsonObject body = V2TIMManager.obj("groupID", groupID);
        body.addProperty("opt", opt);
        V2TIMManager.getInstance().call("recvOpt/set", body, null, V2TIMManager.wrap(callback));
    }

    private static JsonObject target(String userID, String groupID) {
        JsonObject body = new JsonObject();
        body.addProperty(groupID == null || groupID.isEmpty() ? "userID" : "groupID",
                groupID == null || groupID.isEmpty() ? userID : groupID);
        return body;
    }

    private static List<V2TIMMessage> messages(JsonElement data) {
        return V2TIMManager.list(data, o -> new V2TIMMessage().update(o));
    }
}
