/*
 * Wraps an inflated row view as a custom-message holder by passing it straight to
 * MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class WorldReceiveOverViewHolder extends MessageCustomHolder {

    public WorldReceiveOverViewHolder(View view) {
        super(view);
    }
}
