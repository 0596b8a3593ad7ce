/*
 * Holds the decoded account statistics returned by stats: three long totals for charge, sent gifts
 * and sent rewards, with plain accessors.
 */
package com.evdarex.datacenter.http.modules.business.world.user.account.beans;

public class StatsBean {
    private long charge;
    private long sendGift;
    private long sendReward;

    public long getCharge() {
        return charge;
    }

    public void setCharge(long charge) {
        this.charge = charge;
    }

    public long getSendGift() {
        return sendGift;
    }

    public void setSendGift(long sendGift) {
        this.sendGift = sendGift;
    }

    public long getSendReward() {
        return sendReward;
    }

    public void setSendReward(long sendReward) {
        this.sendReward = sendReward;
    }

}
