package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): the offline push of a message. The stand-in
 * server pushes nothing offline, so sendMessage does not send it.
 */
public class V2TIMOfflinePushInfo {
    private String title, desc, oppoChannelID;
    private boolean disablePush;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        this.oppoChannelID = channelID;
    }

    public void disablePush(boolean disable) {
        this.disablePush = disable;
    }
}
