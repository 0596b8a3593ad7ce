/*
 * Holds one valid flag, false by default; getValid returns it.
 */
package com.evdarex.datacenter.http.modules.base.user.registerverify.beans;

public class IsTokenValidBean {
    private boolean valid;

    public boolean getValid() {
        return valid;
    }
}
