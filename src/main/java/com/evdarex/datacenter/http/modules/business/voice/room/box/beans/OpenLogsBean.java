/*
 * Holds an array of LogBean entries, each wrapping one TUser, so reading a user takes getLogs and
 * then getUser.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class OpenLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
