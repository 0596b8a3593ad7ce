/*
 * Event pairing a party id with its count; only the count is exposed, through getNum.
 */
package com.evdarex.datacenter.event;

public class PartyApplyUnreadNumChangedEvent {
    private final long partyId;
    private final int num;

    public PartyApplyUnreadNumChangedEvent(long partyId, int num) {
        this.partyId = partyId;
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
