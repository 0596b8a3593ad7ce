/*
 * Models a live room's state as a live flag plus an optional nested PkInfoBean, whose int state is
 * meant to hold one of the PK_STATE_ codes. The accessors only store and return values. Nothing
 * checks the state code or ties it to isLive.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

import com.evdarex.datacenter.http.modules.business.live.common.beans.UserInfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StateBean {

    private boolean isLive;
    /**
     * Null until set, so a caller reading getPkInfo().getState() has to check for null first.
     */
    private PkInfoBean pkInfo;

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean getIsLive() {
        return isLive;
    }

    public void setPkInfo(PkInfoBean pkInfo) {
        this.pkInfo = pkInfo;
    }

    public PkInfoBean getPkInfo() {
        return pkInfo;
    }

    public static class PkInfoBean {

        /**
         * 没有在PK
         */
        public static final int PK_STATE_EMPTY = 0;
        /**
         * 正在PK
         */
        public static final int PK_STATE_PK = 1;
        /**
         * 随机匹配中
         */
        public static final int PK_STATE_MATCH = 2;
        /**
         * 邀请中
         */
        public static final int PK_STATE_INVITE = 3;
        /**
         * 被邀请中
         */
        public static final int PK_STATE_INVITED = 4;

        /**
         * 直播间pk状态
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface PKState {

        }

        private String pkId;
        /**
         * Holds a PK_STATE_ code. The PKState annotation has SOURCE retention and no members, so
         * no value is checked at runtime. An unset field is 0, which equals PK_STATE_EMPTY, so a
         * missing state reads as not in PK.
         */
        private int state;
        private UserInfoBean targetUser;

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getPkId() {
            return pkId;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setTargetUser(UserInfoBean targetUser) {
            this.targetUser = targetUser;
        }

        public UserInfoBean getTargetUser() {
            return targetUser;
        }
    }
}
