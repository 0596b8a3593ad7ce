/*
 * Notify payload for a world packet send: the sender, the club it concerns and an amount. Club is
 * a small nested holder with only a group id and a group name.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMPacketWorldSendNotify extends BaseNotify<IMPacketWorldSendNotify.Data> {
    public static class Data {
        private TUser sender;
        private Club club;
        /**
         * Stored as a long exactly as passed; zero or negative amounts are not rejected.
         */
        private long amount;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        public void setClub(Club club) {
            this.club = club;
        }

        public Club getClub() {
            return club;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getAmount() {
            return amount;
        }

        /**
         * An unset Club reads groupId 0 and groupName null, and the Data field club itself stays
         * null until setClub runs.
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
    }
}
