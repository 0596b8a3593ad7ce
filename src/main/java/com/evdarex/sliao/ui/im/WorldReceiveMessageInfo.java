/*
 * Message model fixed to type 100117, the number WorldReceiveOverHelper.getMsgType returns,
 * carrying ready-made display text.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class WorldReceiveMessageInfo extends MessageInfo {

    protected CharSequence content;

    public WorldReceiveMessageInfo(CharSequence content) {
        super();
        this.setMsgType(100117);
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }
}
