/*
 * Data holder for the response of the match Api's orderInfo call, with one getter and setter per
 * field. Its nested RangeBean carries a low/high pair of ints.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class OrderInfoBean {
    private int giftNum;
    private RangeBean range;
    private boolean isReceiving;
    private boolean acceptNewUser;
    private long giftId;

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setRange(RangeBean range) {
        this.range = range;
    }

    public RangeBean getRange() {
        return range;
    }

    /**
     * The accessor pair keeps the "Is" in its name (setIsReceiving/getIsReceiving) instead of the
     * usual isReceiving() form.
     */
    public void setIsReceiving(boolean isReceiving) {
        this.isReceiving = isReceiving;
    }

    public boolean getIsReceiving() {
        return isReceiving;
    }

    public void setAcceptNewUser(boolean acceptNewUser) {
        this.acceptNewUser = acceptNewUser;
    }

    public boolean getAcceptNewUser() {
        return acceptNewUser;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }

    /**
     * Holds two independent ints; nothing here checks that low is at most high.
     */
    public static class RangeBean {
        private int low;
        private int high;

        public void setLow(int low) {
            this.low = low;
        }

        public int getLow() {
            return low;
        }

        public void setHigh(int high) {
            this.high = high;
        }

        public int getHigh() {
            return high;
        }
    }
}
