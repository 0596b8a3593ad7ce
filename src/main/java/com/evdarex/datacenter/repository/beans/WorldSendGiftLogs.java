/*
 * Plain data holder for one page of sent gifts: the outer class wraps a list of Item, and each
 * Item bundles a gift, its count (giftNum), a payout, a time and a user through getters and
 * setters alone.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean;
import java.util.List;

/**
 * A page of the gifts sent.
 */
public class WorldSendGiftLogs {
    /**
     * Null until setGiftList runs; the setter keeps the given list rather than a copy.
     */
    private List<Item> giftList;

    public List<Item> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<Item> giftList) {
        this.giftList = giftList;
    }

    /**
     * A gift sent.
     */
    public static class Item {
        private long id;
        private GiftBean gift;
        /**
         * Counterparts of num and income in WorldReceiveGiftLogs.Item, but under other names, so
         * shared code can't read both kinds of item by one getter name.
         */
        private int giftNum;
        private long payout;
        private long time;
        private TUser user;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public GiftBean getGift() {
            return gift;
        }

        public void setGift(GiftBean gift) {
            this.gift = gift;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public long getPayout() {
            return payout;
        }

        public void setPayout(long payout) {
            this.payout = payout;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
