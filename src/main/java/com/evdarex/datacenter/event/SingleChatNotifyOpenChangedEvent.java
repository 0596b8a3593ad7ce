/*
 * Event holding one boolean open flag fixed at construction.
 */
package com.evdarex.datacenter.event;

public class SingleChatNotifyOpenChangedEvent {
    private final boolean open;

    public SingleChatNotifyOpenChangedEvent(boolean open) {
        this.open = open;
    }
}
