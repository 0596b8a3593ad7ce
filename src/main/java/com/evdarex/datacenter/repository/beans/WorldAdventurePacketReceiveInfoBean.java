/*
 * Holds the receive side of a packet: sender, description, timeout flag, count, one ItemBean and a
 * list of ReceiverBean rows. Each row pairs a user with a long num, a long time and an optional
 * rank. It is a plain mutable holder with no checks between fields, so nothing here ties num to
 * the size of the receivers list.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ItemBean;

import java.util.List;

public class WorldAdventurePacketReceiveInfoBean {
    private TUser sender;
    private String desc;
    private boolean isTimeout;
    private int num;
    private ItemBean item;
    private List<ReceiverBean> receivers;

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setTimeout(boolean timeout) {
        isTimeout = timeout;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public ItemBean getItem() {
        return item;
    }

    public void setReceivers(List<ReceiverBean> receivers) {
        this.receivers = receivers;
    }

    public List<ReceiverBean> getReceivers() {
        return receivers;
    }

    public static class ReceiverBean {
        private TUser user;
        private long num;
        private long time;
        /**
         * Boxed Integer, so a receiver's rank can be null, unlike num and time, which default to
         * 0.
         */
        private Integer rank;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getNum() {
            return num;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        public Integer getRank() {
            return rank;
        }
    }
}
