/*
 * Read-only details of a packet: the sender, a description, a timeout flag, two int counts, an
 * item and the array of receivers. Each receiver holds a user, an amount and a time. No field has
 * a setter here.
 */
package com.evdarex.datacenter.http.modules.business.world.im.packet.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ReceiveInfoBean {
    private TUser sender;
    private String desc;
    /**
     * The field and its getter share the name isTimeout; the getter follows the boolean "is" form.
     */
    private boolean isTimeout;
    private int num;
    private int allocation;
    private ItemBean item;
    private Receiver[] receivers;

    public TUser getSender() {
        return sender;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public int getNum() {
        return num;
    }

    public int getAllocation() {
        return allocation;
    }

    public ItemBean getItem() {
        return item;
    }

    public Receiver[] getReceivers() {
        return receivers;
    }

    /**
     * One entry of receivers; its num and time are long, while the outer num and allocation are
     * int.
     */
    public static class Receiver {
        private TUser user;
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
