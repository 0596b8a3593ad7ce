/*
 * Event holding one token string in a final field set once.
 */
package com.evdarex.datacenter.event;

public class SelfTokenChangedEvent {
    private final String token;

    public SelfTokenChangedEvent(String token) {
        this.token = token;
    }
}
