/*
 * Event holding the ConfigBean it was built with in a final field.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;

public class ApiConfigChangedEvent {
    private final ConfigBean data;

    public ApiConfigChangedEvent(ConfigBean data) {
        this.data = data;
    }
}
