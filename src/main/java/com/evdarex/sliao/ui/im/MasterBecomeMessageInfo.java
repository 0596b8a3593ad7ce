/*
 * Immutable model built by MasterBecomeMessageHelper from a parsed notice; the constructor sets
 * type 100004, matching that helper's getMsgType, and keeps the raw price and the sender.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

public class MasterBecomeMessageInfo extends MessageInfo {
    private final long price;
    private final TUser from;

    public MasterBecomeMessageInfo(long price, TUser from) {
        setMsgType(100004);
        this.price = price;
        this.from = from;
    }

    public long getPrice() {
        return price;
    }

    public TUser getFrom() {
        return from;
    }
}
