/*
 * Bare MessageCustomHolder subclass; its constructor only hands the item view to the base class.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class GiftViewHolder extends MessageCustomHolder {
    public GiftViewHolder(View itemView) {
        super(itemView);
    }
}
