package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-派对俱乐部已创建: a club the user belongs to has created a party. Queued by
 * WorldClubPartyNotifyManager; the main screen turns each one into a party invitation.
 */
public class SystemPartyClubCreatedNotify extends BaseNotify<SystemPartyClubCreatedNotify.Data> {
    public static class Data {
        private String groupName;
        private long partyId;
        private String partyName;

        public String getGroupName() {
            return groupName;
        }

        public long getPartyId() {
            return partyId;
        }

        public String getPartyName() {
            return partyName;
        }
    }
}
