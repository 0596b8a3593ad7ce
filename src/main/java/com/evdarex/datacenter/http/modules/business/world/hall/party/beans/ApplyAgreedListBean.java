/*
 * Wraps a list of ApplyListBean.ApplyBean entries in one applies field, reached through a plain
 * getter and setter with no checks. The setter stores the list reference it is given, and the
 * field stays null until setApplies is called.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import java.util.List;

public class ApplyAgreedListBean {

    private List<ApplyListBean.ApplyBean> applies;

    public void setApplies(List<ApplyListBean.ApplyBean> applies) {
        this.applies = applies;
    }

    public List<ApplyListBean.ApplyBean> getApplies() {
        return applies;
    }
}
