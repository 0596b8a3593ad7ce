package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

import java.util.List;

/**
 * 俱乐部成员加入. inviter is null when the users joined on their own.
 */
public class IMClubUserEnterNotify extends BaseNotify<IMClubUserEnterNotify.Data> {
    public static class Data {
        private TUser inviter;
        private List<TUser> users;

        public TUser getInviter() {
            return inviter;
        }

        public List<TUser> getUsers() {
            return users;
        }
    }
}
