/*
 * Event holding one NotifyBean in a final field set by its constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.NotifyBean;

public class ResolvedNotifyAddedEvent {
    private final NotifyBean data;

    public ResolvedNotifyAddedEvent(NotifyBean data) {
        this.data = data;
    }
}
