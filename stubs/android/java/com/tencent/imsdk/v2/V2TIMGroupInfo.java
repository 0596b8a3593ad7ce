package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a group as the signed-in user sees it. */
public class V2TIMGroupInfo {
    private final String groupID, groupName;
    private final int role, recvOpt;

    V2TIMGroupInfo(JsonObject o) {
        groupID = V2TIMManager.str(o, "groupID");
        groupName = V2TIMManager.str(o, "groupName");
        role = (int) V2TIMManager.num(o, "role");
        recvOpt = (int) V2TIMManager.num(o, "recvOpt");
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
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
