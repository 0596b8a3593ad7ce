/*
 * Describes a world message that a firework was launched, with a nested Data payload naming the
 * sender and the id of the firework now waiting to go off.
 */
package com.evdarex.datacenter.notify.world;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 世界信息-烟花发射通知
 */
public class WorldFireWorksSendNotify extends BaseNotify<WorldFireWorksSendNotify.Data> {
    public static class Data {
        /** 发送者 */
        private TUser sender;
        /** 当前待放的烟花id */
        private long id;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
