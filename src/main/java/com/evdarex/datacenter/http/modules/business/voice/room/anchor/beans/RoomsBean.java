/*
 * Holds an array of RoomBean entries, each wrapping only an owner TUser; the array and each owner
 * can be null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomsBean {
    private RoomBean[] rooms;

    public RoomBean[] getRooms() {
        return rooms;
    }

    public static class RoomBean {
        private TUser owner;

        public TUser getOwner() {
            return owner;
        }
    }
}
