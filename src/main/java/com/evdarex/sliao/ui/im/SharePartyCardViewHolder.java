/*
 * Row holder for shared-party cards; it adds nothing to MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class SharePartyCardViewHolder extends MessageCustomHolder {


    public SharePartyCardViewHolder(View itemView) {
        super(itemView);
    }
}
