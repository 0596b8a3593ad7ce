/*
 * Carries the invitation info response: the invite code, an int reward, and an optional Parent
 * that holds the inviter's TUser and a long bind time. Api.info treats a null parent as having no
 * inviter and skips the user update.
 */
package com.evdarex.datacenter.http.modules.business.world.user.invitation.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class InfoBean {
    private String inviteCode;
    private InfoBean.Parent parent;
    private int reward;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public Parent getParent() {
        return parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }

    /**
     * Keeps bindTime and the inviter's TUser together; Api.info forwards only the user to
     * UserInfoProxy.
     */
    public static final class Parent {
        private long bindTime;
        private TUser user;

        public long getBindTime() {
            return bindTime;
        }

        public void setBindTime(long bindTime) {
            this.bindTime = bindTime;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
