/*
 * Carries a styled text and tags itself with its own fixed message type.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class RichTextMessageInfo extends MessageInfo
{
    protected CharSequence content;

    public RichTextMessageInfo(CharSequence content)
    {
        setMsgType(100003);
        this.content = content;
    }

    public CharSequence getContent()
    {
        return content;
    }
}
