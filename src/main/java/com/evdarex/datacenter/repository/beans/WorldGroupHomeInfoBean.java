/*
 * Carries a group's home page data: identity strings, a gift with daily and total counts, the
 * owner, a private-mode flag, the member list and whether the current user has joined. Each setter
 * stores its argument as given, with no check across fields, so the two gift counts and the gift
 * itself are set and read independently.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class WorldGroupHomeInfoBean {
    private long groupId;
    private String name;
    private String avatar;
    private String desc;
    /**
     * Gift description from the voice hall config beans; it is null until set, so check it before
     * showing the counts that go with it.
     */
    private ConfigBean.GiftBean gift;
    private int giftNumDaily;
    private int giftNumTotal;
    private TUser owner;
    private boolean isPrivateModeOpen;
    /**
     * Reuses WorldGroupDetailBean's member item, so each entry carries a TUser and a role code
     * from that class's Role constants; the list reference is stored as passed.
     */
    private List<WorldGroupDetailBean.MemeberBean.ItemBean> members;//成员
    /**
     * False by default, so an unset bean reads as not joined.
     */
    private boolean isGroupJoined;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGiftNumDaily(int giftNumDaily) {
        this.giftNumDaily = giftNumDaily;
    }

    public int getGiftNumDaily() {
        return giftNumDaily;
    }

    public void setGiftNumTotal(int giftNumTotal) {
        this.giftNumTotal = giftNumTotal;
    }

    public int getGiftNumTotal() {
        return giftNumTotal;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setPrivateModeOpen(boolean privateModeOpen) {
        isPrivateModeOpen = privateModeOpen;
    }

    public boolean isPrivateModeOpen() {
        return isPrivateModeOpen;
    }

    public void setMembers(List<WorldGroupDetailBean.MemeberBean.ItemBean> members) {
        this.members = members;
    }

    public List<WorldGroupDetailBean.MemeberBean.ItemBean> getMembers() {
        return members;
    }

    public void setGroupJoined(boolean groupJoined) {
        isGroupJoined = groupJoined;
    }

    public boolean isGroupJoined() {
        return isGroupJoined;
    }
}
