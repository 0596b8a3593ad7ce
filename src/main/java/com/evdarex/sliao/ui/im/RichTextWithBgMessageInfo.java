/*
 * Holds the styled text built by RichTextWithBgHelper and tags itself with the type that helper's
 * getMsgType returns.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class RichTextWithBgMessageInfo extends MessageInfo
{
    protected CharSequence content;

    public RichTextWithBgMessageInfo(CharSequence content)
    {
        setMsgType(100131);
        this.content = content;
    }

    public CharSequence getContent()
    {
        return content;
    }
}
