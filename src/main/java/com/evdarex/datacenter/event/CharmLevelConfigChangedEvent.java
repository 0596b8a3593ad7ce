/*
 * Event holding a charm-level ConfigsBean in a final field set by its constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.ConfigsBean;

public class CharmLevelConfigChangedEvent {
    private final ConfigsBean data;

    public CharmLevelConfigChangedEvent(ConfigsBean data) {
        this.data = data;
    }
}
