/*
 * Immutable event carrying a single int count, set once and read by getNum.
 */
package com.evdarex.datacenter.event;

public class C2CConversationTotalUnreadNumChangedEvent {
    private final int num;

    public C2CConversationTotalUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
