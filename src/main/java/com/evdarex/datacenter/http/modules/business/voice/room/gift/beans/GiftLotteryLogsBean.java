/*
 * Wraps an array of LogBean entries, each holding one userInfo TUser. With getters only, the array
 * and each user stay null unless they are set reflectively.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftLotteryLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        private TUser userInfo;

        public TUser getUserInfo() {
            return userInfo;
        }
    }
}
