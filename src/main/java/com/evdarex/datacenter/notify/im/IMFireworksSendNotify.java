/*
 * The data gives the sender and a firework count, filled only by deserialization; a missing count
 * reads as 0.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 烟花燃放: the sender and the number of fireworks.
 */
public class IMFireworksSendNotify extends BaseNotify<IMFireworksSendNotify.Data> {
    public static class Data {
        private TUser sender;
        private int num;

        public TUser getSender() {
            return sender;
        }

        public int getNum() {
            return num;
        }
    }
}
