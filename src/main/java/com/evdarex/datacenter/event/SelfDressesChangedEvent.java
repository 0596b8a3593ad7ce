/*
 * Event pairing an int type code with a list of DressInfoBean entries, both held in final fields
 * with no getters.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.List;

public class SelfDressesChangedEvent {
    private final int type;
    private final List<UserDressInfoBean.DressInfoBean> dresses;

    public SelfDressesChangedEvent(int type, List<UserDressInfoBean.DressInfoBean> dresses) {
        this.type = type;
        this.dresses = dresses;
    }
}
