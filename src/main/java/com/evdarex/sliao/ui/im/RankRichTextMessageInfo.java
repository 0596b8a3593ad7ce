/*
 * Holds the styled text built by RankHelper and tags itself with the type that
 * RankHelper.getMsgType returns.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class RankRichTextMessageInfo extends MessageInfo
{

    protected CharSequence content;

    public RankRichTextMessageInfo(CharSequence content)
    {
        setMsgType(100018);
        this.content = content;
    }

    public CharSequence getContent()
    {
        return content;
    }

}
