package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 派对开始. gift is null for a party without a gift.
 */
public class IMPartyBeganNotify extends BaseNotify<IMPartyBeganNotify.Data> {
    public static class Data {
        private Gift gift;

        public Gift getGift() {
            return gift;
        }

        public static class Gift {
            private long id;
            private int num;
        }
    }
}
