/*
 * Combines a UserTaskLevelInfoBean with a list of WithdrawBean rows. Each row holds a level, a
 * long withdraw amount, a reached flag and a state tagged with @State, whose declared values are
 * STATE_NOT_WITHDRAW (0) and STATE_WITHDRAWED (1).
 */
package com.evdarex.datacenter.repository.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class UserWithdrawInfoBean {
    private UserTaskLevelInfoBean level;
    private List<WithdrawBean> withdraws;

    public void setLevel(UserTaskLevelInfoBean level) {
        this.level = level;
    }

    public UserTaskLevelInfoBean getLevel() {
        return level;
    }

    public void setWithdraws(List<WithdrawBean> withdraws) {
        this.withdraws = withdraws;
    }

    public List<WithdrawBean> getWithdraws() {
        return withdraws;
    }

    public static class WithdrawBean {
        public static final int STATE_NOT_WITHDRAW = 0;
        public static final int STATE_WITHDRAWED = 1;

        /**
         * SOURCE retention drops this annotation at compile time, so it only marks the field and
         * parameter in source; at run time setState stores whatever int it receives.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
        }

        private int level;
        private long withdraw;
        @State
        private int state;
        private boolean isReached;

        public void setIsReached(boolean isReached) {
            this.isReached = isReached;
        }

        public boolean getIsReached() {
            return isReached;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setWithdraw(long withdraw) {
            this.withdraw = withdraw;
        }

        public long getWithdraw() {
            return withdraw;
        }

        public void setState(@State int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
