/*
 * Carries one auth code string, read through its getter.
 */
package com.evdarex.datacenter.http.modules.business.world.user.certify.beans;

public class AuthCodeBean {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }
}
