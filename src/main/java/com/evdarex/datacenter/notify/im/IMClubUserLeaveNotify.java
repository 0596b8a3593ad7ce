package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

import java.util.List;

/**
 * 俱乐部成员离开. operator is null when the users left on their own.
 */
public class IMClubUserLeaveNotify extends BaseNotify<IMClubUserLeaveNotify.Data> {
    public static class Data {
        private TUser operator;
        private List<TUser> users;

        public TUser getOperator() {
            return operator;
        }

        public List<TUser> getUsers() {
            return users;
        }
    }
}
