/*
 * Describes a system notification that a new room application arrived, carrying only the room id
 * in its nested Data payload.
 */
package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-房间申请新增
 */
public class SystemPartyApplyAddNotify extends BaseNotify<SystemPartyApplyAddNotify.Data> {
    public static class Data {
        /** 房间id */
        private long partyId;

        public void setPartyId(long partyId) {
            this.partyId = partyId;
        }

        public long getPartyId() {
            return partyId;
        }
    }
}
