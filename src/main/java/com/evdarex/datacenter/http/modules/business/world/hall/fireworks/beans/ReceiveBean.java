/*
 * Carries one int count through getNum, which reads 0 unless the field is set reflectively.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans;

public class ReceiveBean {
    private int num;

    public int getNum() {
        return num;
    }
}
