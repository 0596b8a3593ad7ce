/*
 * Payload naming the one party member who quit; Data holds that TUser behind a getter, with no
 * setter.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 派对成员退出.
 */
public class IMPartyUserQuitedNotify extends BaseNotify<IMPartyUserQuitedNotify.Data> {
    public static class Data {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
