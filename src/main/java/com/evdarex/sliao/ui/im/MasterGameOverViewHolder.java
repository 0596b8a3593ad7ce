/*
 * Row holder created by MasterGameOverHelper; the constructor only passes the item view to
 * MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class MasterGameOverViewHolder extends MessageCustomHolder {
    public MasterGameOverViewHolder(View itemView) {
        super(itemView);
    }
}
