/*
 * Event holding a list of TParty rows in a final field, without a getter.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TParty;

import java.util.List;

public class PartyInfoChangedEvent {
    private final List<TParty> data;

    public PartyInfoChangedEvent(List<TParty> data) {
        this.data = data;
    }
}
