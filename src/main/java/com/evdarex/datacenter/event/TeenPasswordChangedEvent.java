/*
 * Event holding one password string in a final field without a getter.
 */
package com.evdarex.datacenter.event;

public class TeenPasswordChangedEvent {
    private final String password;

    public TeenPasswordChangedEvent(String password) {
        this.password = password;
    }
}
