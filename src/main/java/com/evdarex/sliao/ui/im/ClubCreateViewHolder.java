/*
 * Adds nothing to MessageCustomHolder beyond giving club-creation rows their own holder class.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class ClubCreateViewHolder extends MessageCustomHolder {
    public ClubCreateViewHolder(View itemView) {
        super(itemView);
    }
}
