/*
 * Holds three long totals for received gifts, gold and rewards, each with a plain getter and
 * setter; nothing shown here computes or checks them, and unset fields read as zero.
 */
package com.evdarex.datacenter.http.modules.business.world.user.income.beans;

public class StatsBean {
    private long recvGift;
    private long recvGold;
    private long recvReward;

    public long getRecvGift() {
        return recvGift;
    }

    public void setRecvGift(long recvGift) {
        this.recvGift = recvGift;
    }

    public long getRecvReward() {
        return recvReward;
    }

    public void setRecvReward(long recvReward) {
        this.recvReward = recvReward;
    }

    public void setRecvGold(long recvGold) {
        this.recvGold = recvGold;
    }

    public long getRecvGold() {
        return recvGold;
    }
}
