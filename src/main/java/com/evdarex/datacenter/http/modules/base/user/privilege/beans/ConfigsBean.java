/*
 * Holds the privilege configuration from the configs request: one array of per-level entries and
 * one of per-VIP-tier entries, each pairing a tier number with an int array of privilege codes.
 * The getters hand back the stored arrays themselves, so changing a returned array changes the
 * bean.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege.beans;

/**
 * 等级特权，VIP特权配置
 */
public class ConfigsBean {
    /**
     * 等级特权配置
     */
    private LevelPrivilegeBean[] levelPrivileges;

    /**
     * vip特权配置
     */
    private VipPrivilegeBean[] vipPrivileges;

    public void setLevelPrivileges(LevelPrivilegeBean[] levelPrivileges) {
        this.levelPrivileges = levelPrivileges;
    }

    public LevelPrivilegeBean[] getLevelPrivileges() {
        return levelPrivileges;
    }

    public void setVipPrivileges(VipPrivilegeBean[] vipPrivileges) {
        this.vipPrivileges = vipPrivileges;
    }

    public VipPrivilegeBean[] getVipPrivileges() {
        return vipPrivileges;
    }

    /**
     * One VIP tier's entry: the tier in vip and its privileges in privileges, which stay 0 and
     * null until set.
     */
    public static class VipPrivilegeBean {
        /**
         * vip等级
         */
        private int vip;

        /**
         * vip特权
         */
        private int[] privileges;

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getVip() {
            return vip;
        }

        public void setPrivileges(int[] privileges) {
            this.privileges = privileges;
        }

        public int[] getPrivileges() {
            return privileges;
        }
    }

    /**
     * Same shape as VipPrivilegeBean but keyed by user level; an unset privileges array stays
     * null.
     */
    public static class LevelPrivilegeBean {
        /**
         * 等级
         */
        private int level;

        /**
         * 等级特权
         */
        private int[] privileges;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setPrivileges(int[] privileges) {
            this.privileges = privileges;
        }

        public int[] getPrivileges() {
            return privileges;
        }
    }
}
