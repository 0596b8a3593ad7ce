/*
 * Event wrapping a list of TMaster rows, kept by reference and returned as is by getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TMaster;

import java.util.List;

public class MasterChangedEvent {
    private final List<TMaster> data;

    public MasterChangedEvent(List<TMaster> data) {
        this.data = data;
    }

    public List<TMaster> getData() {
        return data;
    }
}
