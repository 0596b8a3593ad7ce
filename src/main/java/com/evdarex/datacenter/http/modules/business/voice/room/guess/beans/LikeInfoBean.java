/*
 * Holds two values returned by the likeInfo call, a gift id and a free flag, with plain accessors.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class LikeInfoBean {
    private long giftId;
    private boolean isFree;

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return this.giftId;
    }


    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public boolean getIsFree() {
        return this.isFree;
    }

}
