/*
 * Wraps a single DetailBean.GiftBean in a gift field, which stays null until setGift stores the
 * given object.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

public class GiftInfoBean {

    private DetailBean.GiftBean gift;

    public void setGift(DetailBean.GiftBean gift) {
        this.gift = gift;
    }

    public DetailBean.GiftBean getGift() {
        return gift;
    }

}
