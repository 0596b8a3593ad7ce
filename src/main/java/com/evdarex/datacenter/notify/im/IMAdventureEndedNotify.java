/*
 * Notify whose only payload is a packet id, a long that reads 0 until setPacketId is called.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

public class IMAdventureEndedNotify extends BaseNotify<IMAdventureEndedNotify.Data> {
    public static class Data {
        private long packetId;

        public void setPacketId(long packetId) {
            this.packetId = packetId;
        }

        public long getPacketId() {
            return packetId;
        }
    }
}
