/*
 * Extends the agreed-apply list bean with one flag telling whether the party has begun, false
 * until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyAgreedListBean;

public class WorldPartyAgreedApplyListBean extends ApplyAgreedListBean{
    private boolean isPartyBegan;//是否已开始

    public void setPartyBegan(boolean partyBegan) {
        isPartyBegan = partyBegan;
    }

    public boolean isPartyBegan() {
        return isPartyBegan;
    }
}
