/*
 * Immutable event carrying one int count, set once and returned by getNum.
 */
package com.evdarex.datacenter.event;

public class InteractiveUnreadNumChangedEvent {
    private final int num;

    public InteractiveUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
