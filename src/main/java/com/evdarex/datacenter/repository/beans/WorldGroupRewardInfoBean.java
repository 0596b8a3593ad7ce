/*
 * Describes a group reward setting: an on/off flag, an optional gift with its count, and a send
 * time kept as display text.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class WorldGroupRewardInfoBean {
    private boolean isOpen;//是否开启奖励
    private ConfigBean.GiftBean gift;//礼物信息,注意有可能为null
    private int giftNum;//礼物数量
    /**
     * Stored as a raw string; nothing here parses it into a time, so callers get back exactly what
     * was set.
     */
    private String sendTime;//发放时间，如：8:00

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendTime() {
        return sendTime;
    }
}
