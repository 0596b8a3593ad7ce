package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a friend (or blacklisted user). */
public class V2TIMFriendInfo {
    private final String userID;

    V2TIMFriendInfo(JsonObject o) {
        userID = V2TIMManager.str(o, "userID");
    }

    public String getUserID() {
        return userID;
    }
}
