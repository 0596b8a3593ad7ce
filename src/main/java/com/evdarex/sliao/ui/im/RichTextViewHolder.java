/*
 * Plain MessageCustomHolder subtype that RichTextWithBgHelper returns from createViewHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class RichTextViewHolder extends MessageCustomHolder
{
    public RichTextViewHolder(View itemView)
    {
        super(itemView);
    }
}
