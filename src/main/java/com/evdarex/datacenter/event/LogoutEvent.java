/*
 * Event carrying an int code, set once and read by getCode.
 */
package com.evdarex.datacenter.event;

public class LogoutEvent {
    private final int code;

    public LogoutEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
