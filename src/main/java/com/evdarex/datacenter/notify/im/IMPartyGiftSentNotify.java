/*
 * Notify payload holding one TUser, set and read through setUser and getUser. The field starts
 * null and is stored by reference.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 已送礼给某人
 */
public class IMPartyGiftSentNotify extends BaseNotify<IMPartyGiftSentNotify.Data> {
    public static class Data {
        private TUser user;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }
    }
}
