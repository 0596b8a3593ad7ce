/*
 * Event carrying a SelfInfo.Info object, stored by reference and returned as is by getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

public class SelfInfoChangedEvent {
    private final SelfInfo.Info data;

    public SelfInfoChangedEvent(SelfInfo.Info data) {
        this.data = data;
    }

    public SelfInfo.Info getData() {
        return data;
    }
}
