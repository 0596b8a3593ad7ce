/*
 * Carries the prebuilt span text for a fireworks message; the constructor tags it
 * MSG_TYPE_FIREWORKS, the code FireworksRichTextHelper.getMsgType returns.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * @Description: 烟花富文本
 */
public class FireworksRichTextMessageInfo extends MessageInfo {

    protected CharSequence content;

    public FireworksRichTextMessageInfo(CharSequence content) {
        setMsgType(Constants.MSG_TYPE_FIREWORKS);
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }
}
