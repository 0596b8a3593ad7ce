/*
 * Event holding an int login type code fixed at construction.
 */
package com.evdarex.datacenter.event;

public class LoginEvent {
    private final int type;

    public LoginEvent(int type) {
        this.type = type;
    }
}
