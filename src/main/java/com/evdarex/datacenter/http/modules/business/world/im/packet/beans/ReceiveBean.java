/*
 * Carries one count, exposed only through a getter.
 */
package com.evdarex.datacenter.http.modules.business.world.im.packet.beans;

public class ReceiveBean {
    private int num;

    public int getNum() {
        return num;
    }
}
