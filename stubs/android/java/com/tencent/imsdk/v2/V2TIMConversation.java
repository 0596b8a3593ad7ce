package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): one of the signed-in user's conversations. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String conversationID, userID, groupID, showName, faceUrl;
    private final int type, unreadCount, recvOpt;
    private final boolean pinned;
    private final long orderKey;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(JsonObject o) {
        conversationID = V2TIMManager.str(o, "conversationID");
        type = (int) V2TIMManager.num(o, "type");
        userID = V2TIMManager.str(o, "userID");
        groupID = V2TIMManager.str(o, "groupID");
        showName = V2TIMManager.str(o, "showName");
        faceUrl = V2TIMManager.str(o, "faceUrl");
        unreadCount = (int) V2TIMManager.num(o, "unreadCount");
        pinned = o.get("isPinned").getAsBoolean();
        recvOpt = (int) V2TIMManager.num(o, "recvOpt");
        orderKey = V2TIMManager.num(o, "orderKey");
        lastMessage = o.has("lastMessage") ? new V2TIMMessage().update(o.getAsJsonObject("lastMessage")) : null;
    }

    /** "c2c_" + userID or "group_" + groupID. */
    public String getConversationID() {
        return conversationID;
    }

    /** V2TIM_C2C or V2TIM_GROUP. */
    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    /** V2TIMMessageManager.RECEIVE_*. */
    public int getRecvOpt() {
        return recvOpt;
    }

    /** The time of the last message, in seconds: larger comes first. */
    public long getOrderKey() {
        return orderKey;
    }

    /** Null when the conversation has no message left. */
    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
