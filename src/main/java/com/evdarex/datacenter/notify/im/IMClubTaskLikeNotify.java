/*
 * Notify payload of two users: the liker and the one set through setUser. The two fields are
 * independent, start null and may refer to the same TUser.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMClubTaskLikeNotify extends BaseNotify<IMClubTaskLikeNotify.Data> {
    public static class Data {
        private TUser liker;
        private TUser user;

        public TUser getLiker() {
            return liker;
        }

        public void setLiker(TUser liker) {
            this.liker = liker;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
