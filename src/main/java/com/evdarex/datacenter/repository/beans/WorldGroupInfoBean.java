/*
 * Mutable record of a club from search or from the latest and richest lists: its group id, name
 * and avatar, the gift of its daily packet, and two counts, all with plain getters and setters.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean;

/**
 * A club found by search or listed as latest or richest, with its daily red packet.
 */
public class WorldGroupInfoBean {
    private long groupId;
    private String name;
    private String avatar;
    /**
     * gift reuses the hall config's GiftBean, so its shape follows that type.
     */
    private GiftBean gift;
    /**
     * numDaily and numTotal are separate ints; nothing here keeps numDaily at or below numTotal.
     */
    private int numDaily;
    private int numTotal;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public int getNumDaily() {
        return numDaily;
    }

    public void setNumDaily(int numDaily) {
        this.numDaily = numDaily;
    }

    public int getNumTotal() {
        return numTotal;
    }

    public void setNumTotal(int numTotal) {
        this.numTotal = numTotal;
    }
}
