/*
 * Event wrapping a list of WorldContactBean; the reference is stored directly, so getData returns
 * the caller's own list.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.contact.WorldContactBean;

import java.util.List;

public class FriendListChangeEvent {
    private final List<WorldContactBean> data;

    public FriendListChangeEvent(List<WorldContactBean> data) {
        this.data = data;
    }

    public List<WorldContactBean> getData() {
        return data;
    }
}
