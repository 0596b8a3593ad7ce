/*
 * Event holding one TUser row in a final field set once.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

public class SelfUserInfoChangedEvent {
    private final TUser data;

    public SelfUserInfoChangedEvent(TUser data) {
        this.data = data;
    }
}
