/*
 * Immutable event carrying one int count, assigned in the constructor and returned by getNum.
 */
package com.evdarex.datacenter.event;

public class GroupConversationTotalUnreadNumChangedEvent {
    private final int num;

    public GroupConversationTotalUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
