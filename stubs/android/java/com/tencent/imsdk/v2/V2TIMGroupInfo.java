package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a group as the signed-in user sees it. */
public class V2TIMGroupInfo {
    private final String groupID, groupType, groupName, faceUrl, owner;
    private final int memberCount, role, recvOpt;

    V2TIMGroupInfo(JsonObject o) {
        groupID = V2TIMManager.str(o, "groupID");
        groupType = V2TIMManager.str(o, "groupType");
        groupName = V2TIMManager.str(o, "groupName");
        faceUrl = V2TIMManager.str(o, "faceUrl");
        owner = V2TIMManager.str(o, "owner");
        memberCount = (int) V2TIMManager.num(o, "memberCount");
        role = (int) V2TIMManager.num(o, "role");
        recvOpt = (int) V2TIMManager.num(o, "recvOpt");
    }

    public String getGroupID() {
        return groupID;
    }

    /** "Work", "Public" or "AVChatRoom". */
    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /** The signed-in user's role (V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_*), 0 when not a member. */
    public int getRole() {
        return role;
    }

    /** The signed-in user's receive option (V2TIMMessageManager.RECEIVE_*). */
    public int getRecvOpt() {
        return recvOpt;
    }
}
