/*
 * Holder type that adds nothing to MessageCustomHolder; it just hands the given root view to the
 * superclass constructor.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class ClubRemoveGroupManagerViewHolder extends MessageCustomHolder {
    public ClubRemoveGroupManagerViewHolder(View rootView) {
        super(rootView);
    }
}
