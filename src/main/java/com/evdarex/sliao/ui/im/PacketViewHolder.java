/*
 * Plain MessageCustomHolder subtype that PacketHelper returns from createViewHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class PacketViewHolder extends MessageCustomHolder
{
    public PacketViewHolder(View itemView)
    {
        super(itemView);
    }
}
