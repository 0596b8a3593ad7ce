/*
 * Event carrying one TNotify row, stored by reference and returned as is by getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TNotify;

public class NotifyAddedEvent {
    private final TNotify data;

    public NotifyAddedEvent(TNotify data) {
        this.data = data;
    }

    public TNotify getData() {
        return data;
    }
}
