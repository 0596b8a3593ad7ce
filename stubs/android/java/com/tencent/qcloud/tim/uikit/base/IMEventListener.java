package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/** Stand-in for the chat UI kit (see TUIKit): hears the IM events TUIKit hands on (main thread). */
public abstract class IMEventListener {
    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }

    public void onReceiveGroupJoinApplication(String groupId, V2TIMGroupMemberInfo applyInfo, String reason) {
    }

    public void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> memberList) {
    }

    /** The signed-in user was removed from the group. */
    public void onKickOffFromGroup(String groupId) {
    }

    public void onGroupDismissed(String groupId, V2TIMGroupMemberInfo opUser) {
    }

    public void onMessageReceived(V2TIMMessage message) {
    }

    public void onMessageInserted(V2TIMMessage message) {
    }

    /** After a send through TUIKit ended, successful or not. */
    public void onMessageSend(V2TIMMessage message, boolean success) {
    }

    public void onMessageSendFailed(V2TIMMessage message, int code, String desc) {
    }

    public void onC2CMessageReaded(String conversationId) {
    }

    public void onGroupMessageReaded(String groupId) {
    }

    /** The IM session ended from outside (the account signed in elsewhere, or its login was revoked). */
    public void onForceOffline() {
    }
}
