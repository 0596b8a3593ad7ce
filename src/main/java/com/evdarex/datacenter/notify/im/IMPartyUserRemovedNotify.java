/*
 * Payload pairing the organizer with the list of members removed from the party; Data exposes both
 * through getters only, the same shape as IMPartyInviteJoinedNotify's payload.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

import java.util.List;

/**
 * 派对成员被移出: the organizer and the users removed.
 */
public class IMPartyUserRemovedNotify extends BaseNotify<IMPartyUserRemovedNotify.Data> {
    public static class Data {
        private TUser organizer;
        private List<TUser> users;

        public TUser getOrganizer() {
            return organizer;
        }

        public List<TUser> getUsers() {
            return users;
        }
    }
}
