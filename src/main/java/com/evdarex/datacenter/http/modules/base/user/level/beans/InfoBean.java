/*
 * Holds a level, an experience amount and a modify time, all read-only numbers that default to
 * zero.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

public class InfoBean {
    private int level;
    private long modifyTime;
    private long exp;

    public int getLevel() {
        return level;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getExp() {
        return exp;
    }
}
