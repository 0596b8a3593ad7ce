/*
 * Holds the parsed adventure notice for one chat row: the sender, an optional club, an optional
 * party and the raw amount. The constructor tags the object with message type 100121, the same
 * value WorldAdventureHelper.getMsgType returns. That helper's bindViewHolder reads these getters
 * and shows the club when it is non-null, otherwise the party. The fields hold the notify's own
 * Data.Club and Data.Party types, while the nested Club and Party classes here are separate
 * id-and-name holders.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.im.IMAdventureWorldSendNotify;

public class WorldAdventureMessageInfo extends MessageInfo {

    private TUser sender;
    private IMAdventureWorldSendNotify.Data.Club club;
    /**
     * May be null. The helper shows it only when club is null.
     */
    private IMAdventureWorldSendNotify.Data.Party party;
    /**
     * Stored raw; it is divided by AppUtil.getCoinDisplayRatio() only when displayed.
     */
    private long amount;

    public WorldAdventureMessageInfo(TUser sender, IMAdventureWorldSendNotify.Data.Club club, IMAdventureWorldSendNotify.Data.Party party, long amount) {
        // Tags the object with the type the adventure helper reports, before any field is stored.
        setMsgType(100121);
        this.sender = sender;
        this.club = club;
        this.party = party;
        this.amount = amount;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setClub(IMAdventureWorldSendNotify.Data.Club club) {
        this.club = club;
    }

    public IMAdventureWorldSendNotify.Data.Club getClub() {
        return club;
    }

    public void setParty(IMAdventureWorldSendNotify.Data.Party party) {
        this.party = party;
    }

    public IMAdventureWorldSendNotify.Data.Party getParty() {
        return party;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Club
     */
    public static class Club {
        private long groupId;
        private String groupName;

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }
    }

    /**
     * Party
     */
    public static class Party {
        private long id;
        private String name;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


}
