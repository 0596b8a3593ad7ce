/*
 * Wraps a list of AllBean.PartyBean entries in a parties field, which stays null until setParties
 * stores the given list.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import java.util.List;

public class MyV2Bean {

    private List<AllBean.PartyBean> parties;

    public void setParties(List<AllBean.PartyBean> parties) {
        this.parties = parties;
    }

    public List<AllBean.PartyBean> getParties() {
        return parties;
    }
}
