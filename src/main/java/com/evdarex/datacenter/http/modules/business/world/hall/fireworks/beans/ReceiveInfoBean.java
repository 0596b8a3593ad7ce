/*
 * Describes a fireworks record made of a TUser, an int count, a timeout flag and a list of
 * Receiver entries. Each Receiver has its own user, count and time. Only getters exist, so every
 * field keeps its default (null, 0 or false) unless it is filled reflectively.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class ReceiveInfoBean {
    private TUser user;
    private int num;
    private boolean isTimeout;
    private List<Receiver> receivers;

    public TUser getUser() {
        return user;
    }

    public int getNum() {
        return num;
    }

    /**
     * Under JavaBeans naming this getter maps to a property called timeout, not to the field name
     * isTimeout.
     */
    public boolean isTimeout() {
        return isTimeout;
    }

    public List<Receiver> getReceivers() {
        return receivers;
    }

    public static class Receiver {
        private TUser user;
        /**
         * Receiver counts are long, while the outer num is an int, so totals summed from receivers
         * may not fit back into it.
         */
        private long num;
        private long time;

        public TUser getUser() {
            return user;
        }

        public long getNum() {
            return num;
        }

        public long getTime() {
            return time;
        }
    }
}
