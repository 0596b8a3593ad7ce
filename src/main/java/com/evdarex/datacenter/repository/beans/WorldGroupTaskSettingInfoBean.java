/*
 * Holds a group task setting: whether it is on, a join-condition mode code, and a list of users
 * each marked in or out of the white list.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class WorldGroupTaskSettingInfoBean {
    private boolean isOpen;//是否开启
    /**
     * Plain int with no constants in this class; any value passed to setMode is stored.
     */
    private int mode;//加入条件模式
    private List<UserBean> whiteList;//白名单列表

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setWhiteList(List<UserBean> whiteList) {
        this.whiteList = whiteList;
    }

    public List<UserBean> getWhiteList() {
        return whiteList;
    }

    public static class UserBean {
        private TUser user;
        /**
         * Per-user flag, false by default, so the list can hold users that are not whitelisted.
         */
        private boolean isWhite;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setWhite(boolean white) {
            isWhite = white;
        }

        public boolean isWhite() {
            return isWhite;
        }
    }
}
