/*
 * Read-only item with a long id, a long num and an int remain. Every value stays at 0 unless set
 * reflectively.
 */
package com.evdarex.datacenter.http.modules.business.world.im.packet.beans;

public class ItemBean {
    private long id;
    private long num;
    /**
     * remain is an int even though num is a long.
     */
    private int remain;

    public long getId() {
        return id;
    }

    public long getNum() {
        return num;
    }

    public int getRemain() {
        return remain;
    }
}
