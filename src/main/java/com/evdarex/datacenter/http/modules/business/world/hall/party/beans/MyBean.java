/*
 * Plain data holder for a list of AllBean.PartyBean entries, written and read through one setter
 * and one getter.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import java.util.List;

public class MyBean {
    private List<AllBean.PartyBean> parties;

    public void setParties(List<AllBean.PartyBean> parties) {
        this.parties = parties;
    }

    public List<AllBean.PartyBean> getParties() {
        return parties;
    }
}
