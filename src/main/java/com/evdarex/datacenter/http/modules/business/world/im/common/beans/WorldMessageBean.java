package com.evdarex.datacenter.http.modules.business.world.im.common.beans;

public class WorldMessageBean {
    private String[] messages;  // IM message JSON, one string each

    public String[] getMessages() {
        return messages;
    }
}
