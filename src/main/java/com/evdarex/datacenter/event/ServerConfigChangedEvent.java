/*
 * Event carrying a ServerConfigBean, kept by reference and returned unchanged by getData, null
 * included if built with null.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;

public class ServerConfigChangedEvent {
    private final ServerConfigBean data;

    public ServerConfigChangedEvent(ServerConfigBean data) {
        this.data = data;
    }

    public ServerConfigBean getData() {
        return data;
    }
}
