/*
 * Holds hall configuration: gift and dress catalogues typed by the voice hall ConfigBean's nested
 * classes, a chat room string, a rose id, an invite rebate ratio and invite description lines. Two
 * lookup methods search the catalogues by id.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.common.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean;

import java.util.List;

public class ConfigBean {
    private GiftBean[] gifts;
    private String worldChatRoom;
    private long roseId;
    private DressBean[] dresses;
    /**
     * Kept as the float the server sent. Nothing here applies it or checks its range.
     */
    private float inviteRebateRatio;
    private List<String> inviteDesc;

    public void setGifts(GiftBean[] gifts) {
        this.gifts = gifts;
    }

    public GiftBean[] getGifts() {
        return gifts;
    }

    public void setWorldChatRoom(String worldChatRoom) {
        this.worldChatRoom = worldChatRoom;
    }

    public String getWorldChatRoom() {
        return worldChatRoom;
    }

    public void setRoseId(long roseId) {
        this.roseId = roseId;
    }

    public long getRoseId() {
        return roseId;
    }

    public void setDresses(DressBean[] dresses) {
        this.dresses = dresses;
    }

    public DressBean[] getDresses() {
        return dresses;
    }

    public void setInviteRebateRatio(float inviteRebateRatio) {
        this.inviteRebateRatio = inviteRebateRatio;
    }

    public float getInviteRebateRatio() {
        return inviteRebateRatio;
    }

    public void setInviteDesc(List<String> inviteDesc) {
        this.inviteDesc = inviteDesc;
    }

    public List<String> getInviteDesc() {
        return inviteDesc;
    }
    /**
     * Scans gifts in order and returns the first entry whose id equals giftId, or null if none
     * matches. gifts must be set first, because a null array makes the loop throw
     * NullPointerException.
     */
    public GiftBean getGiftById(long giftId){
        for (GiftBean bean: gifts){
            if (bean.getGiftId() == giftId){
                return bean;
            }
        }
        return null;
    }

    /**
     * The same linear search over dresses by item id. It has the same null-array rule and returns
     * null when no entry matches.
     */
    public DressBean getDressById(long itemId) {
        for (DressBean bean : dresses){
            if (bean.getItemId() == itemId){
                return bean;
            }
        }
        return null;
    }
}
