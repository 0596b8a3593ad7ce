/*
 * The data of a server-wide gift notice: the sender, the receiver, the gift and its number. It has
 * getters only and is filled by deserialization.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 礼物赠送全服消息.
 */
public class IMGiftSendWorldNotify extends BaseNotify<IMGiftSendWorldNotify.Data> {
    public static class Data {
        private TUser sender;
        private TUser receiver;
        private Gift gift;
        private int num;

        public TUser getSender() {
            return sender;
        }

        public TUser getReceiver() {
            return receiver;
        }

        public Gift getGift() {
            return gift;
        }

        public int getNum() {
            return num;
        }

        /**
         * The gift is given by id only; any name or image has to be looked up elsewhere.
         */
        public static class Gift {
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
