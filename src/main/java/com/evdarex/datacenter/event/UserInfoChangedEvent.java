/*
 * Event carrying a list of TUser rows; getData returns the very list passed to the constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class UserInfoChangedEvent {
    private final List<TUser> data;

    public UserInfoChangedEvent(List<TUser> data) {
        this.data = data;
    }

    public List<TUser> getData() {
        return data;
    }
}
