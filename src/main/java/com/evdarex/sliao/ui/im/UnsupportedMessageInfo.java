/*
 * Model for an unsupported message, tagged with type 100100 and recording whether the sender was
 * the administrator account.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class UnsupportedMessageInfo extends MessageInfo {

    private final boolean isAdmin;
    public UnsupportedMessageInfo(boolean isAdmin) {
        setMsgType(100100);
        this.isAdmin = isAdmin;
    }

    public boolean isAdmin() {
        return isAdmin;
    }
}
