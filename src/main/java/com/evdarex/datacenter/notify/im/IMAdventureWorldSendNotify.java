/*
 * The data of a server-wide red packet notice: who sent it, the amount, and where it came from, as
 * either a club or a party. The nested types have getters only and are filled by deserialization,
 * so a missing field reads as null, or 0 for the numbers.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 异世界红包全服消息. Club is null when the packet comes from a party.
 */
public class IMAdventureWorldSendNotify extends BaseNotify<IMAdventureWorldSendNotify.Data> {
    public static class Data {
        private TUser sender;
        private Club club;
        /**
         * Carries the party's id and name; the code does not check that exactly one of club or
         * party is set.
         */
        private Party party;
        private long amount;

        public TUser getSender() {
            return sender;
        }

        public Club getClub() {
            return club;
        }

        public Party getParty() {
            return party;
        }

        public long getAmount() {
            return amount;
        }

        /**
         * Identifies the club by its group id, whereas Party uses a plain id.
         */
        public static class Club {
            private long groupId;
            private String groupName;

            public long getGroupId() {
                return groupId;
            }

            public String getGroupName() {
                return groupName;
            }
        }

        public static class Party {
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
