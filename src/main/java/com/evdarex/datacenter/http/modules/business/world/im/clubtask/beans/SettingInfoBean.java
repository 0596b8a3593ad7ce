/*
 * Holds an open flag and an int mode, both read-only; isOpen maps to a JavaBeans property called
 * open.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans;

public class SettingInfoBean
{
    private boolean isOpen;
    private int mode;

    public boolean isOpen()
    {
        return isOpen;
    }

    public int getMode()
    {
        return mode;
    }
}
