/*
 * Wraps an array of LogBean entries, each holding one TUser. Both levels are read-only, so their
 * values stay null unless set reflectively.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class LogsBean {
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
