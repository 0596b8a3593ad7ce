/*
 * A MessageInfo that fixes its message type in the constructor and carries the creating user for a
 * club-creation message.
 */
package com.evdarex.sliao.ui.im;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

/**
 * 创建家族消息
 */
public class ClubCreateInfo extends MessageInfo {

    private final TUser mCreator;

    public ClubCreateInfo(@NonNull TUser creator) {
        setMsgType(100010);

        this.mCreator = creator;
    }

    public TUser getCreator() {
        return mCreator;
    }
}
