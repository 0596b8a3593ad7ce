package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

import java.util.List;

/**
 * 异世界开始: the red packet it belongs to and the users taking part.
 */
public class IMAdventureBeganNotify extends BaseNotify<IMAdventureBeganNotify.Data> {
    public static class Data {
        private long packetId;
        private List<TUser> users;

        public long getPacketId() {
            return packetId;
        }

        public List<TUser> getUsers() {
            return users;
        }
    }
}
