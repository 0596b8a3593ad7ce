package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 礼物赠送: the gift (by id in the gift config), its number and the sender.
 */
public class IMGiftSendNotify extends BaseNotify<IMGiftSendNotify.Data> {
    public static class Data {
        private TUser from;
        private Gift gift;
        private int num;

        public TUser getFrom() {
            return from;
        }

        public Gift getGift() {
            return gift;
        }

        public int getNum() {
            return num;
        }

        public static class Gift {
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
