/*
 * Plain MessageCustomHolder subtype that RankHelper returns from createViewHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class RankViewHolder extends MessageCustomHolder
{
    public RankViewHolder(View itemView)
    {
        super(itemView);
    }
}
