/*
 * Holds the sending user, an int receiver count and a long id. The number fields read 0 and the
 * sender reads null until their setters run.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMFireworksEndNotify extends BaseNotify<IMFireworksEndNotify.Data> {
    public static class Data {
        private TUser sender;
        /**
         * Kept as an int with no bounds check, so a negative count passes through unchanged.
         */
        private int receiverNum;
        private long id;

        public TUser getSender() {
            return sender;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public int getReceiverNum() {
            return receiverNum;
        }

        public void setReceiverNum(int receiverNum) {
            this.receiverNum = receiverNum;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
