/*
 * Payload reporting a user who reached the top of a ranking; same shape as IMRankClimbNotify, with
 * type choosing the board and user the TUser.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 排行榜登顶. type is one of Constants.RankType.
 */
public class IMRankTopNotify extends BaseNotify<IMRankTopNotify.Data> {
    public static class Data {
        private int type;
        private TUser user;

        public int getType() {
            return type;
        }

        public TUser getUser() {
            return user;
        }
    }
}
