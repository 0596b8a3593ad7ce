package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): one group of a getGroupsInfo answer. */
public class V2TIMGroupInfoResult {
    private final int resultCode;
    private final V2TIMGroupInfo groupInfo;

    V2TIMGroupInfoResult(JsonObject o) {
        resultCode = (int) V2TIMManager.num(o, "resultCode");
        groupInfo = new V2TIMGroupInfo(o);
    }

    /** 0, or the error of this group (10010: no such group). */
    public int getResultCode() {
        return resultCode;
    }

    public V2TIMGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
