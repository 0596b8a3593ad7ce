/*
 * Holds the VIP reply for one user: the level that the VIP info call copies into the cached user
 * record, plus expiry and modification times as plain longs.
 */
package com.evdarex.datacenter.http.modules.base.user.vip.beans;

public class InfoBean
{
    private long expireTime;
    private long modifyTime;
    private int vip;

    public void setVip(int vip)
    {
        this.vip = vip;
    }

    public int getVip()
    {
        return vip;
    }

    public void setModifyTime(long modifyTime)
    {
        this.modifyTime = modifyTime;
    }

    public long getModifyTime()
    {
        return modifyTime;
    }

    public void setExpireTime(long expireTime)
    {
        this.expireTime = expireTime;
    }

    public long getExpireTime()
    {
        return expireTime;
    }
}
