/*
 * Holder type for adventure task submit items that adds no behavior beyond MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class AdventureTaskSubmitHolder extends MessageCustomHolder {
    public AdventureTaskSubmitHolder(View itemView) {
        super(itemView);
    }
}
