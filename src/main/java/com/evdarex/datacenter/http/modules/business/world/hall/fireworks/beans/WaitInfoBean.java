/*
 * Wraps at most one Info, which holds a TUser, an int count and a long set-off time. Callers must
 * check getInfo for null before reading any of those values.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class WaitInfoBean {
    private Info info;  // null when no fireworks wait to go off

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private TUser user;
        private int num;
        private long setOffTime;

        public TUser getUser() {
            return user;
        }

        public int getNum() {
            return num;
        }

        public long getSetOffTime() {
            return setOffTime;
        }
    }
}
