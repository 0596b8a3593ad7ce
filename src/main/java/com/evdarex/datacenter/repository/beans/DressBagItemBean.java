/*
 * Describes one item in a dress bag: a numeric type, a long end time, an in-use flag and the
 * DressBean it refers to. Values are stored as set, and nothing here compares endTime with the
 * clock.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class DressBagItemBean {

    private int type;
    private long endTime;
    private boolean isInUse;
    private ConfigBean.DressBean dress;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setIsInUse(boolean isInUse) {
        this.isInUse = isInUse;
    }

    public boolean getIsInUse() {
        return isInUse;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }
}
