/*
 * Plain data holder for one page of received gifts: the outer class only wraps a list of Item, and
 * each Item bundles a gift, its count, the income, a time and a user through getters and setters
 * with no checks or logic.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean;
import java.util.List;

/**
 * A page of the gifts received.
 */
public class WorldReceiveGiftLogs {
    /**
     * Null until setGiftList runs; the setter keeps the caller's list itself, so later changes to
     * that list show here.
     */
    private List<Item> giftList;

    public List<Item> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<Item> giftList) {
        this.giftList = giftList;
    }

    /**
     * A gift received.
     */
    public static class Item {
        private long id;
        private GiftBean gift;
        /**
         * An int count of the gift, while income beside it is a long.
         */
        private int num;
        private long income;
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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public long getIncome() {
            return income;
        }

        public void setIncome(long income) {
            this.income = income;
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
