/*
 * Event holding a level ConfigsBean, a different type from the charm-level and privilege
 * ConfigsBean.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean;

public class LevelConfigChangedEvent {
    private final ConfigsBean data;

    public LevelConfigChangedEvent(ConfigsBean data) {
        this.data = data;
    }
}
