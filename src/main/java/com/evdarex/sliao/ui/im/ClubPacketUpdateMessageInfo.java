/*
 * Immutable holder for the send time and amount parsed from a club packet update message; the
 * constructor tags it with MSG_TYPE_CLUB_PACKET_UPDATE so it matches
 * ClubPacketUpdateHelper.getMsgType.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * @Description: 更新家族红包
 */
public class ClubPacketUpdateMessageInfo extends MessageInfo {

    private final String time;
    private final int num;
    public ClubPacketUpdateMessageInfo(final String time, final int num) {
        setMsgType(Constants.MSG_TYPE_CLUB_PACKET_UPDATE);
        this.time = time;
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }
}
