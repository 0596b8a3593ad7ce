/*
 * Immutable model built by MasterWordChannelBecomeMasterHelper; the constructor sets type 100008,
 * matching that helper's getMsgType, and keeps the master, the servant (filled from the notice's
 * artist) and the raw, unscaled price.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

public class MasterWordChannelBecomeMasterMessageInfo extends MessageInfo {
    private final TUser master;
    private final TUser servant; //勤务
    private final long price; //上任花费

    public MasterWordChannelBecomeMasterMessageInfo(TUser master, TUser servant, long price) {
        setMsgType(100008);
        this.master = master;
        this.servant = servant;
        this.price = price;
    }

    public TUser getMaster() {
        return master;
    }

    public TUser getServant() {
        return servant;
    }

    public long getPrice() {
        return price;
    }
}
