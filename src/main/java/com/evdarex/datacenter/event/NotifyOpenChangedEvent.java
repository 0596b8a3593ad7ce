/*
 * Event holding one boolean open flag, set when it is constructed.
 */
package com.evdarex.datacenter.event;

public class NotifyOpenChangedEvent {
    private final boolean open;

    public NotifyOpenChangedEvent(boolean open) {
        this.open = open;
    }
}
