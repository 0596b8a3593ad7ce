package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): how a C2C chat's messages are received. */
public class V2TIMReceiveMessageOptInfo {
    private final String userID;
    private final int c2CReceiveMessageOpt;

    V2TIMReceiveMessageOptInfo(JsonObject o) {
        userID = V2TIMManager.str(o, "userID");
        c2CReceiveMessageOpt = (int) V2TIMManager.num(o, "c2cReceiveMessageOpt");
    }

    public String getUserID() {
        return userID;
    }

    /** V2TIMMessageManager.RECEIVE_MESSAGE or RECEIVE_NOT_NOTIFY_MESSAGE. */
    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
