/*
 * Immutable event holding one int count, read back through getNum.
 */
package com.evdarex.datacenter.event;

public class NotifyUnreadNumChangedEvent {
    private final int num;

    public NotifyUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
