/*
 * Immutable rebate model; the constructor sets type 100007, the same code
 * MasterArtistRebateHelper.getMsgType returns, and the income stays in raw units until the helper
 * scales it.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

public class MasterArtistRebateInfo extends MessageInfo {
    private final TUser from; // 来自该联系人的分成
    private final long income; // 分成收益

    public MasterArtistRebateInfo(TUser from,long income){
        setMsgType(100007);
        this.from = from;
        this.income = income;
    }

    public long getIncome() {
        return income;
    }

    public TUser getFrom() {
        return from;
    }
}
