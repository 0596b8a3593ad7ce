/*
 * Immutable event with one int count, fixed by the constructor and read by getNum.
 */
package com.evdarex.datacenter.event;

public class FriendApplyUnreadNumChangedEvent {
    private final int num;

    public FriendApplyUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
