/*
 * Holds one long id, 0 until filled since nothing here assigns it.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class SubmitOrderBean {
    private long id;

    public long getId() {
        return id;
    }
}
