/*
 * Holds one party's locally kept count of unread applications, next to its id, apart from the name
 * and picture kept in TParty.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Table partyExt: local counters of a party.
 */
public class TPartyExt {
    private long id;
    /**
     * Starts at 0 for a new object; nothing here keeps it from going negative.
     */
    private int applyUnreadNum;

    public TPartyExt() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setApplyUnreadNum(int applyUnreadNum) {
        this.applyUnreadNum = applyUnreadNum;
    }

    public int getApplyUnreadNum() {
        return applyUnreadNum;
    }
}
