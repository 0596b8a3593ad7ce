/*
 * Immutable model carrying only the sending user; the constructor sets type 100006, matching
 * MasterGameOverHelper.getMsgType.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

public class MasterGameOverInfo extends MessageInfo {
    private final TUser from;

    public MasterGameOverInfo(TUser from){
        setMsgType(100006);
        this.from = from;
    }

    public TUser getFrom() {
        return from;
    }
}
