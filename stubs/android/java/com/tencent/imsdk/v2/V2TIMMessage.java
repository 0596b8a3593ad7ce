/*
 * Keeps a message as plain fields that update overwrites from the IM service's JSON answer,
 * clearing and refilling the at-user list and the elements and linking each parsed element to the
 * one before it through next. elemsJson turns the elements back into the JSON the service takes,
 * and address and setStatus set the sender, receiver and status before that answer comes.
 * getElemType and the typed element getters look only at the first element. The local custom
 * setters also post the value to the service, but only once msgID is no longer "".
 */
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): a message. One made by
 * V2TIMMessageManager.create* holds only its elements until it is sent or inserted; the IM
 * service's answer then fills in the rest. Local custom data is kept by the IM service for the
 * signed-in user.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    private String msgID = "", sender, nickName, faceUrl, userID, groupID, cloudCustomData = "",
            localCustomData = "";
    private long seq, timestamp, random;
    private int status, priority, localCustomInt;
    private boolean self = true, read = true, peerRead, excludedFromUnreadCount, excludedFromLastMessage;
    private final List<V2TIMElem> elems = new ArrayList<>();
    private final List<String> groupAtUserList = new ArrayList<>();
    V2TIMOfflinePushInfo offlinePushInfo;

    public V2TIMMessage() {
    }

    V2TIMMessage(V2TIMElem elem) {
        elems.add(elem);
    }

    /** Takes the IM service's view of this message. */
    V2TIMMessage update(JsonObject o) {
        msgID = V2TIMManager.str(o, "msgID");
        seq = V2TIMManager.num(o, "seq");
        timestamp = V2TIMManager.num(o, "timestamp");
        sender = V2TIMManager.str(o, "sender");
        nickName = V2TIMManager.str(o, "nickName");
        faceUrl = V2TIMManager.str(o, "faceUrl");
        userID = V2TIMManager.str(o, "userID");
        groupID = V2TIMManager.str(o, "groupID");
        self = o.get("isSelf").getAsBoolean();
        read = o.get("isRead").getAsBoolean();
        peerRead = o.get("isPeerRead").getAsBoolean();
        status = o.get("revoked").getAsBoolean() ? V2TIM_MSG_STATUS_LOCAL_REVOKED : V2TIM_MSG_STATUS_SEND_SUCC;
        cloudCustomData = V2TIMManager.str(o, "cloudCustomData");
        priority = (int) V2TIMManager.num(o, "priority");
        random = V2TIMManager.num(o, "random");
        localCustomData = V2TIMManager.str(o, "localCustomData");
        localCustomInt = (int) V2TIMManager.num(o, "localCustomInt");
        groupAtUserList.clear();
        for (JsonElement e : o.getAsJsonArray("atUserList"))
            groupAtUserList.add(e.getAsString());
        elems.clear();
        for (JsonElement e : o.getAsJsonArray("elems")) {
            V2TIMElem elem = V2TIMElem.parse(e.getAsJsonObject());
            if (!elems.isEmpty())
                elems.get(elems.size() - 1).next = elem;
            elems.add(elem);
        }
        return this;
    }

    /** The elements as the IM service takes them. */
    JsonArray elemsJson() {
        JsonArray a = new JsonArray();
        for (V2TIMElem e : elems)
            a.add(e.toJson());
        return a;
    }

    /** As the SDK does at send: the signed-in sender and the receiver, kept also when the send fails. */
    void address(String sender, String userID, String groupID) {
        this.sender = sender;
        this.userID = groupID == null || groupID.isEmpty() ? userID : null;
        this.groupID = groupID == null || groupID.isEmpty() ? null : groupID;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /** "" until the message is sent or inserted. */
    public String getMsgID() {
        return msgID;
    }

    /** In seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    /** The IM service keeps no friend remarks: always "". */
    public String getFriendRemark() {
        return "";
    }

    /** The IM service keeps no group name cards on messages: always "". */
    public String getNameCard() {
        return "";
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The peer of a C2C message, null for a group message. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public int getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public long getSeq() {
        return seq;
    }

    public long getRandom() {
        return random;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    /** The type of the first element. */
    public int getElemType() {
        if (elems.isEmpty())
            return V2TIM_ELEM_TYPE_NONE;
        int i = Arrays.asList(V2TIMElem.TYPES).indexOf(V2TIMManager.str(elems.get(0).toJson(), "type"));
        return Math.max(i, V2TIM_ELEM_TYPE_NONE);
    }

    private <E extends V2TIMElem> E first(Class<E> type) {
        return !elems.isEmpty() && type.isInstance(elems.get(0)) ? type.cast(elems.get(0)) : null;
    }

    public V2TIMTextElem getTextElem() {
        return first(V2TIMTextElem.class);
    }

    public V2TIMCustomElem getCustomElem() {
        return first(V2TIMCustomElem.class);
    }

    public V2TIMImageElem getImageElem() {
        return first(V2TIMImageElem.class);
    }

    public V2TIMSoundElem getSoundElem() {
        return first(V2TIMSoundElem.class);
    }

    public V2TIMVideoElem getVideoElem() {
        return first(V2TIMVideoElem.class);
    }

    public V2TIMFileElem getFileElem() {
        return first(V2TIMFileElem.class);
    }

    public V2TIMLocationElem getLocationElem() {
        return first(V2TIMLocationElem.class);
    }

    public V2TIMFaceElem getFaceElem() {
        return first(V2TIMFaceElem.class);
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return first(V2TIMGroupTipsElem.class);
    }

    public V2TIMMergerElem getMergerElem() {
        return first(V2TIMMergerElem.class);
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        excludedFromUnreadCount = excluded;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromLastMessage(boolean excluded) {
        excludedFromLastMessage = excluded;
    }

    /** The push info it was sent with, or null. */
    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    /** Kept by the IM service too once the message has an ID. */
    public void setLocalCustomData(String data) {
        localCustomData = data;
        saveLocal("data", data);
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int value) {
        localCustomInt = value;
        saveLocal("intValue", value);
    }

    private void saveLocal(String key, Object value) {
        if (msgID.isEmpty())
            return;
        JsonObject body = new JsonObject();
        body.addProperty("msgID", msgID);
        body.add(key, V2TIMManager.GSON.toJsonTree(value));
        V2TIMManager.getInstance().call("message/localData", body, null, null);
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    /** Sent with the message. */
    public void setCloudCustomData(String data) {
        cloudCustomData = data;
    }
}
