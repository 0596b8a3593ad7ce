/*
 * Gathers what a group detail view needs into one object: base info, a member section with add and
 * remove flags, space info, manager count, settings and the current user's operation. The nested
 * beans are plain holders built by the caller and stored by reference, so a list passed to
 * setUsers stays shared with whoever built it. No method validates input, and the constant sets
 * are enforced only by lint through IntDef.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class WorldGroupDetailBean {
    public static final int OPERATION_QUIT_AND_DELETE = 0;
    public static final int OPERATION_DISMISS = 1;

    /**
     * With SOURCE retention this annotation is gone after compilation; it only lets lint flag
     * callers that pass other ints where Operation is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OPERATION_QUIT_AND_DELETE, OPERATION_DISMISS})
    public @interface Operation {
    }

    private BaseInfoBean baseInfo;//基础信息
    private MemeberBean member;//成员
    private boolean isShowClubFunction;//是否显示公会功能
    private InfoBean info;//空间信息
    /**
     * Boxed so that null can be a state of its own; callers must check for null before unboxing
     * into an int, or they get a NullPointerException, and both -1 and null differ from a count of
     * 0.
     */
    private Integer managerNum;//管理员数量，-1-今日无法设置、null-当前无管理员资质
    private SettingBean setting;//设置
    /**
     * Defaults to 0, which equals OPERATION_QUIT_AND_DELETE, so a bean built without
     * setSelfOperation reports that operation rather than a neutral one; the setter stores any
     * int.
     */
    private int selfOperation;//当前用户操作
    private boolean isShowApplySetting;//是否显示申请设置

    public void setBaseInfo(BaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    public BaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public void setMember(MemeberBean member) {
        this.member = member;
    }

    public MemeberBean getMember() {
        return member;
    }

    public void setShowClubFunction(boolean showClubFunction) {
        isShowClubFunction = showClubFunction;
    }

    public boolean isShowClubFunction() {
        return isShowClubFunction;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setManagerNum(Integer managerNum) {
        this.managerNum = managerNum;
    }

    public Integer getManagerNum() {
        return managerNum;
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }

    public SettingBean getSetting() {
        return setting;
    }

    public void setSelfOperation(int selfOperation) {
        this.selfOperation = selfOperation;
    }

    public int getSelfOperation() {
        return selfOperation;
    }

    public void setShowApplySetting(boolean showApplySetting) {
        isShowApplySetting = showApplySetting;
    }

    public boolean isShowApplySetting() {
        return isShowApplySetting;
    }

    /**
     * Group identity for headers: a numeric id that stays 0 until set, plus avatar and name
     * strings stored as given.
     */
    public static class BaseInfoBean {
        private long id;
        private String avatar;
        private String name;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Member section: the users list plus two flags that decide whether add and remove controls
     * appear, both false by default.
     */
    public static class MemeberBean {
        // items
        private List<ItemBean> users;
        private boolean isShowAdd;//是否显示添加
        private boolean isShowRemove;//是否显示删除

        /**
         * Stores the caller's list reference, so later changes to that list are visible through
         * getUsers; null is kept as is.
         */
        public void setUsers(List<ItemBean> users) {
            this.users = users;
        }

        public List<ItemBean> getUsers() {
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

        /**
         * One member with a role code; WorldGroupHomeInfoBean reuses this type for its member
         * list, so both screens share these role constants.
         */
        public static class ItemBean {
            public static final int ROLE_OWNER = 0;
            public static final int ROLE_MANAGER = 1;
            public static final int ROLE_MEMBER = 2;
            public static final int ROLE_UNKNOWN = -1;

            @Retention(RetentionPolicy.SOURCE)
            @IntDef({ROLE_OWNER, ROLE_MANAGER, ROLE_MEMBER, ROLE_UNKNOWN})
            public @interface Role {
            }

            private TUser user;
            /**
             * Defaults to 0, which is ROLE_OWNER, not ROLE_UNKNOWN; a caller that wants an unknown
             * role must set -1 explicitly.
             */
            private int role;//角色,0-群主、1-管理员、2-成员、-1-未知

            public void setUser(TUser user) {
                this.user = user;
            }

            public TUser getUser() {
                return user;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public int getRole() {
                return role;
            }
        }
    }

    /**
     * Space name and description as plain strings, kept apart from the name in BaseInfoBean.
     */
    public static class InfoBean {
        private String name;//空间名称
        private String desc;//空间描述

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Two switch settings, each wrapped in SettingInfoBean; either can be null if never set, so
     * check it before calling isOpen.
     */
    public static class SettingBean {
        private SettingInfoBean messageSilence;//消息免打扰
        private SettingInfoBean privateMode;//空间私密模式

        public void setMessageSilence(SettingInfoBean messageSilence) {
            this.messageSilence = messageSilence;
        }

        public SettingInfoBean getMessageSilence() {
            return messageSilence;
        }

        public void setPrivateMode(SettingInfoBean privateMode) {
            this.privateMode = privateMode;
        }

        public SettingInfoBean getPrivateMode() {
            return privateMode;
        }

        /**
         * A single open flag, false by default, shared as the shape of both switches in
         * SettingBean.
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
