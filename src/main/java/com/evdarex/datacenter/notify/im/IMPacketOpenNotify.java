/*
 * Notify payload for one packet opening: the sender, the opener, which packet it was and how many
 * remain. Packet is a nested holder of the packet id and its kind, and its type field is limited
 * by lint to the PacketType codes.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMPacketOpenNotify extends BaseNotify<IMPacketOpenNotify.Data> {
    public static class Data {
        private TUser sender;
        private TUser opener;
        private Packet packet;
        /**
         * A plain int with no bounds check; nothing here keeps it at zero or above.
         */
        private int remain;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        public void setOpener(TUser opener) {
            this.opener = opener;
        }

        public TUser getOpener() {
            return opener;
        }

        public void setPacket(Packet packet) {
            this.packet = packet;
        }

        public Packet getPacket() {
            return packet;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return remain;
        }

        public static class Packet {
            private long id;//toId 会海 clubId, 世界 worldId, 俱乐部副本 clubId, 蹦迪 partyId
            /**
             * PacketType is SOURCE-retained, so at runtime setType accepts any int; callers are
             * expected to pass one of the PACKET_TYPE values, 0 to 7.
             */
            @Constants.PacketType
            private int type;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }
        }
    }
}
