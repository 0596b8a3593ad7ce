/*
 * Holds a groups array whose entries carry an id, a name, a portrait and a nested packet-info
 * object. LatestGroupBean and RichestGroupBean reuse the entry type by subclassing it.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class SearchBean {
    private GroupBean[] groups;

    public GroupBean[] getGroups() {
        return groups;
    }

    /**
     * Its fields are inherited by the LatestGroupBean and RichestGroupBean entries, so adding or
     * renaming one here changes all three shapes.
     */
    public static class GroupBean {
        private long id;
        private String name;
        private String portrait;
        private PacketInfoBean packetInfo;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        /**
         * Returns null when no packet info was set, so check it before reading the gift id, count
         * or reward.
         */
        public PacketInfoBean getPacketInfo() {
            return packetInfo;
        }

        /**
         * The club's daily red packet: the gift, how many a day, and the reward paid out so far.
         */
        public static class PacketInfoBean {
            private long giftId;
            private int num;
            /**
             * Stored as long while num is an int, so large reward totals fit without overflow.
             */
            private long reward;

            public long getGiftId() {
                return giftId;
            }

            public int getNum() {
                return num;
            }

            public long getReward() {
                return reward;
            }
        }
    }
}
