/*
 * The data of a notice that manager roles were granted: the operator plus the affected users. It
 * is filled by deserialization only; missing fields read as null.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

import java.util.List;

/**
 * 俱乐部设置管理员: who did it and the users it concerns.
 */
public class IMClubManagerSetNotify extends BaseNotify<IMClubManagerSetNotify.Data> {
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
