/*
 * Event holding a privilege ConfigsBean in a final field set by its constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;

public class PrivilegeConfigChangedEvent {
    private final ConfigsBean data;

    public PrivilegeConfigChangedEvent(ConfigsBean data) {
        this.data = data;
    }
}
