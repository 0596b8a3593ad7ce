/*
 * Wraps an array of LogBean entries, each pairing a sender TUser with a receiver TUser. Every
 * field is read-only here, so a value stays null unless it is set reflectively, and the getter
 * returns the array itself.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        private TUser senderInfo;
        private TUser receiverInfo;

        public TUser getSenderInfo() {
            return senderInfo;
        }

        public TUser getReceiverInfo() {
            return receiverInfo;
        }
    }
}
