package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a group member (or the user who acted). */
public class V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
    public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
    public static final int V2TIM_GROUP_MEMBER_ROLE_OWNER = 400;

    private final String userID, nickName, faceUrl, nameCard;

    V2TIMGroupMemberInfo(JsonObject o) {
        userID = V2TIMManager.str(o, "userID");
        nickName = V2TIMManager.str(o, "nickName");
        faceUrl = V2TIMManager.str(o, "faceUrl");
        nameCard = V2TIMManager.str(o, "nameCard");
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getNameCard() {
        return nameCard;
    }
}
