/*
 * A plain MessageCustomHolder subclass that WorldAdventureHelper.createViewHolder wraps around the
 * item view it creates.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class WorldAdventureViewHolder extends MessageCustomHolder {

    public WorldAdventureViewHolder(View itemView) {
        super(itemView);
    }
}
