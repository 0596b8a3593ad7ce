/*
 * Holds one int state, read through getState; it reads 0 when unset.
 */
package com.evdarex.datacenter.http.modules.business.world.user.certify.beans;

public class InfoBean {
    private int state;  // 3: real person

    public int getState() {
        return state;
    }
}
