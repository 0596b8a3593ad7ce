package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

/**
 * A club sent a red packet in the world channel: the sender, the club and the amount in coin
 * units. The msg type matches WordChannelPacketNoteHelper.getMsgType.
 */
public class WorldChannelPacketMessageInfo extends MessageInfo {

    private final TUser sender;
    private final Club club;
    private final long amount;

    public WorldChannelPacketMessageInfo(TUser sender, Club club, long amount) {
        setMsgType(Constants.MSG_TYPE_PACKET_WORLD_SEND);
        this.sender = sender;
        this.club = club;
        this.amount = amount;
    }

    public TUser getSender() {
        return sender;
    }

    public Club getClub() {
        return club;
    }

    public long getAmount() {
        return amount;
    }

    public static class Club {
        private final long groupId;
        private final String groupName;

        public Club(long groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
