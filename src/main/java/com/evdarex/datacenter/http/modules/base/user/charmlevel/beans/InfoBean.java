/*
 * Holds the charm-level reply for one user, as built by the info request: a level, a long
 * experience count and a long modify time.
 */
package com.evdarex.datacenter.http.modules.base.user.charmlevel.beans;

public class InfoBean
{
    private int level;
    private long modifyTime;
    private long exp;

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }

    public void setModifyTime(long modifyTime)
    {
        this.modifyTime = modifyTime;
    }

    public long getModifyTime()
    {
        return modifyTime;
    }

    public void setExp(long exp)
    {
        this.exp = exp;
    }

    public long getExp()
    {
        return exp;
    }
}
