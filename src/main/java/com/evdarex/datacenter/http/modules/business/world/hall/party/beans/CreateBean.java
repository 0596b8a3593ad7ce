/*
 * Carries a long id and a cover string, both read-only through their getters.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

public class CreateBean {
    private long id;
    private String cover;

    public long getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }
}
