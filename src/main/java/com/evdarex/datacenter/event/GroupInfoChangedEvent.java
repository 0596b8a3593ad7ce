/*
 * Event wrapping a list of TIMGroup rows, storing the given reference and handing it back from
 * getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.List;

public class GroupInfoChangedEvent {
    private final List<TIMGroup> data;

    public GroupInfoChangedEvent(List<TIMGroup> data) {
        this.data = data;
    }

    public List<TIMGroup> getData() {
        return data;
    }
}
