package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): the peer of a C2C chat has read it. */
public class V2TIMMessageReceipt {
    private final String userID;
    private final long timestamp;

    V2TIMMessageReceipt(String userID, long timestamp) {
        this.userID = userID;
        this.timestamp = timestamp;
    }

    public String getUserID() {
        return userID;
    }

    /** When the receipt arrived, in seconds. */
    public long getTimestamp() {
        return timestamp;
    }
}
