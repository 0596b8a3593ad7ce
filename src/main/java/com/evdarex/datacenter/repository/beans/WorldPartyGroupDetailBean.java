/*
 * Holds a party group chat's detail: a member section with add and remove flags, two flags for the
 * party-detail and send-gift entries, and two switch settings. It follows the shape of
 * WorldGroupDetailBean but lists plain TUser members with no role, and offers a top-conversation
 * switch instead of private mode.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class WorldPartyGroupDetailBean {
    private MemeberBean member;//成员
    /**
     * Both display flags default to false, so a bean filled only with members shows neither entry.
     */
    private boolean isShowPartyDetail;//是否显示课桌详情
    private boolean isShowSendGift;//是否显示赠送礼物
    private SettingBean setting;//群成员设置

    public void setMember(MemeberBean member) {
        this.member = member;
    }

    public MemeberBean getMember() {
        return member;
    }

    public void setShowPartyDetail(boolean showPartyDetail) {
        isShowPartyDetail = showPartyDetail;
    }

    public boolean isShowPartyDetail() {
        return isShowPartyDetail;
    }

    public void setShowSendGift(boolean showSendGift) {
        isShowSendGift = showSendGift;
    }

    public boolean isShowSendGift() {
        return isShowSendGift;
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }

    public SettingBean getSetting() {
        return setting;
    }

    public static class MemeberBean {
        /**
         * Plain TUser entries with no role code, unlike WorldGroupDetailBean's ItemBean; the list
         * reference is stored as passed.
         */
        private List<TUser> users;//items
        private boolean isShowAdd;//是否显示添加
        private boolean isShowRemove;//是否显示删除

        public void setUsers(List<TUser> users) {
            this.users = users;
        }

        public List<TUser> getUsers() {
            return users;
        }

        public void setShowAdd(boolean showAdd) {
            isShowAdd = showAdd;
        }

        public boolean isShowAdd() {
            return isShowAdd;
        }

        public void setShowRemove(boolean showRemove) {
            isShowRemove = showRemove;
        }

        public boolean isShowRemove() {
            return isShowRemove;
        }
    }

    /**
     * Either switch may be null if never set, so check it before calling isOpen.
     */
    public static class SettingBean {
        private SettingInfoBean topConversation;//置顶聊天
        private SettingInfoBean messageSilence;//消息免打扰

        public void setTopConversation(SettingInfoBean topConversation) {
            this.topConversation = topConversation;
        }

        public SettingInfoBean getTopConversation() {
            return topConversation;
        }

        public void setMessageSilence(SettingInfoBean messageSilence) {
            this.messageSilence = messageSilence;
        }

        public SettingInfoBean getMessageSilence() {
            return messageSilence;
        }

        /**
         * A separate class from WorldGroupDetailBean.SettingBean.SettingInfoBean despite the same
         * shape, so one cannot be passed where the other is expected.
         */
        public static class SettingInfoBean {
            private boolean isOpen;

            public void setOpen(boolean open) {
                isOpen = open;
            }

            public boolean isOpen() {
                return isOpen;
            }
        }
    }
}
