package com.evdarex.sliao.ui.redpackage.bean;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One receiver row of a red packet or fireworks detail: amount, time, user and the best-luck mark.
 */
public class PackageDetailReceiverBean {
    private long num;
    private long time;
    private TUser user;
    private boolean lucky;

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public boolean isLucky() {
        return lucky;
    }

    public void setLucky(boolean lucky) {
        this.lucky = lucky;
    }
}
