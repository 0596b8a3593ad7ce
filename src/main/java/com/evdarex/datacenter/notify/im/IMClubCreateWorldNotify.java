/*
 * The data of a server-wide notice that a club was created: the creator and the new club's id and
 * name. It has getters only and is filled by deserialization.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 俱乐部创建全服消息.
 */
public class IMClubCreateWorldNotify extends BaseNotify<IMClubCreateWorldNotify.Data> {
    public static class Data {
        private TUser creator;
        private Club club;

        public TUser getCreator() {
            return creator;
        }

        public Club getClub() {
            return club;
        }

        /**
         * Here the club is keyed by id, not by groupId as in the other world notices.
         */
        public static class Club {
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
