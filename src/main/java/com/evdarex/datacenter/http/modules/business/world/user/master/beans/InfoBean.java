/*
 * Carries one user's master info: the master's TUser, the isMyMaster flag, and a long price.
 * Api.info branches on whether master is null.
 */
package com.evdarex.datacenter.http.modules.business.world.user.master.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class InfoBean {
    private TUser master;  // nullable
    private boolean isMyMaster;
    private long price;

    public void setMaster(TUser master) {
        this.master = master;
    }

    public TUser getMaster() {
        return master;
    }

    public void setIsMyMaster(boolean isMyMaster) {
        this.isMyMaster = isMyMaster;
    }

    public boolean getIsMyMaster() {
        return isMyMaster;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getPrice() {
        return price;
    }
}
