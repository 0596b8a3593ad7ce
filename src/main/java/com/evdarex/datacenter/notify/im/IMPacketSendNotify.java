/*
 * Notify payload for a sent packet: Data carries the packet's id, type and description read-only,
 * while LocalData holds one writable status kept apart from the payload.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 红包发送. LocalData keeps the packet status on the local message.
 */
public class IMPacketSendNotify extends BaseNotify<IMPacketSendNotify.Data> {
    public static class Data {
        private Packet packet;

        public Packet getPacket() {
            return packet;
        }

        public static class Packet {
            private long id;
            private int type;
            private String desc;

            public long getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getDesc() {
                return desc;
            }
        }
    }

    /**
     * status is 0 until setStatus is called; Data has no setter, so this is the only mutable value
     * in the file.
     */
    public static class LocalData {
        private int status;

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
