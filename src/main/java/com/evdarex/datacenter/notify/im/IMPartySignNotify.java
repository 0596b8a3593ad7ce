/*
 * Payload naming the one user this party sign notify is about; Data holds that TUser behind a
 * getter, with no setter.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 派对签到.
 */
public class IMPartySignNotify extends BaseNotify<IMPartySignNotify.Data> {
    public static class Data {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
