/*
 * Event holding the hall ConfigBean, a different type from the one in ApiConfigChangedEvent.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;

public class WorldConfigChangedEvent {
    private final ConfigBean data;

    public WorldConfigChangedEvent(ConfigBean data) {
        this.data = data;
    }
}
