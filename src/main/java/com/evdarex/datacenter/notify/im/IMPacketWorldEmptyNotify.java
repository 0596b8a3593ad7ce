/*
 * Payload reporting that a world packet is used up: Data names the sender as a TUser and
 * identifies the packet only by its id, with getters and no setters.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 世界红包已领完.
 */
public class IMPacketWorldEmptyNotify extends BaseNotify<IMPacketWorldEmptyNotify.Data> {
    public static class Data {
        private TUser from;
        private Packet packet;

        public TUser getFrom() {
            return from;
        }

        public Packet getPacket() {
            return packet;
        }

        public static class Packet {
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
