/*
 * Holds a single token string, read through getToken; nothing in the class assigns it, so it stays
 * null unless set reflectively.
 */
package com.evdarex.datacenter.http.modules.base.user.registerverify.beans;

public class RegisterByAccountBean {
    private String token;

    public String getToken() {
        return token;
    }
}
