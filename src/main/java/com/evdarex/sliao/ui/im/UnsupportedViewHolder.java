/*
 * Row holder for unsupported messages; it adds nothing to MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class UnsupportedViewHolder extends MessageCustomHolder {


    public UnsupportedViewHolder(View itemView) {
        super(itemView);
    }
}
