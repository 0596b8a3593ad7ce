package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a group member with role and join time. */
public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 2;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;

    private final int role;
    private final long joinTime;

    V2TIMGroupMemberFullInfo(JsonObject o) {
        super(o);
        role = (int) V2TIMManager.num(o, "role");
        joinTime = V2TIMManager.num(o, "joinTime");
    }

    /** V2TIM_GROUP_MEMBER_ROLE_MEMBER, _ADMIN or _OWNER. */
    public int getRole() {
        return role;
    }

    /** In seconds. */
    public long getJoinTime() {
        return joinTime;
    }
}
