package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a friend request someone sent. */
public class V2TIMFriendApplication {
    private final String userID, addWording;

    V2TIMFriendApplication(JsonObject o) {
        userID = V2TIMManager.str(o, "userID");
        addWording = V2TIMManager.str(o, "wording");
    }

    public String getUserID() {
        return userID;
    }

    public String getAddWording() {
        return addWording;
    }
}
