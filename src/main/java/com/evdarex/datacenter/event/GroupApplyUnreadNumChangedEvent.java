/*
 * Immutable event holding one int count that getNum returns unchanged.
 */
package com.evdarex.datacenter.event;

public class GroupApplyUnreadNumChangedEvent {
    private final int num;

    public GroupApplyUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
