/*
 * Pairs a gift id with a free flag, using getIsFree/setIsFree accessors instead of the isFree
 * form.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class LikeInfoBean {
    private long giftId;
    private boolean isFree;

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public boolean getIsFree() {
        return isFree;
    }
}
