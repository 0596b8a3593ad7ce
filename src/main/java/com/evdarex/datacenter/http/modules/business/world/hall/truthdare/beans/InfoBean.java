/*
 * Holds a single punishment count as a plain bean with a setter and getter.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans;

public class InfoBean
{

    private int punishNum;

    public void setPunishNum(int punishNum)
    {
        this.punishNum = punishNum;
    }

    public int getPunishNum()
    {
        return punishNum;
    }
}
