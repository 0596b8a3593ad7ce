/*
 * The data part of an IM notify that holds only a user list. The fields have no setters, so only
 * reflection-based deserialization fills them, and users stays null when the payload has no such
 * field.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

import java.util.List;

/**
 * 异世界任务未提交: the users who have not submitted.
 */
public class IMAdventureTaskNotSubmitNotify extends BaseNotify<IMAdventureTaskNotSubmitNotify.Data> {
    public static class Data {
        private List<TUser> users;

        public List<TUser> getUsers() {
            return users;
        }
    }
}
